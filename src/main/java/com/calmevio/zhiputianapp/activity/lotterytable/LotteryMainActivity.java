/*
 * Builds the lottery landing screen from two server calls and a repeating timer. initView wires
 * the ad gallery and the two lists, then fetches the store hall once. Each onResume refetches the
 * awards of the signed-in user and restarts adLoop, and onPause cancels it. The store reply fills
 * both ads and stores, and the award reply fills awards. Each list is refilled in place before its
 * adapter is notified. Gallery auto-advance is coordinated through the static galleryTouched flag
 * and autoScroller.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.AdBO;
import com.calmevio.zhiputianapp.model.LotteryMyAwardBO;
import com.calmevio.zhiputianapp.model.LotteryStoreBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.AutoScroller;
import com.calmevio.zhiputianapp.util.GuideGallery;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 抽奖（由 AppUtils.jumpToModule 模块 18 等打开）：广告轮播（LotteryAdAdapter）、参加抽奖的门店标志
 * （StoreListAdapter，点开即门店详情）和我的奖品（MyAwardAdapter）。转盘本身的代码缺失。
 */
public class LotteryMainActivity extends BaseActivity {

    /** 用户动过引导图时为 true，GuideGallery 在 3 秒后清掉 */
    public static boolean galleryTouched;
    /** 引导图的自动轮播，用户拖动 GuideGallery 时被关掉 */
    public static AutoScroller autoScroller = new AutoScroller();
    /** 广告每张停留的毫秒数 */
    private static final int AD_INTERVAL = 3000;

    /**
     * Until a store reply carries at least one ad, the gallery has no adapter and stays empty.
     */
    private GuideGallery adGallery;
    /**
     * These final lists are only ever refilled with clear and addAll, never reassigned, so the
     * adapters built on them keep working over the same objects.
     */
    private final List<AdBO> ads = new ArrayList<AdBO>();
    private final List<LotteryStoreBO> stores = new ArrayList<LotteryStoreBO>();
    private final List<LotteryMyAwardBO> awards = new ArrayList<LotteryMyAwardBO>();
    private StoreListAdapter storeAdapter;
    private MyAwardAdapter awardAdapter;
    private final Handler handler = new Handler();

    /** 自动轮播：开着时翻到下一张；被拖动关掉后，等 GuideGallery 清掉 galleryTouched 再打开 */
    private final Runnable adLoop = new Runnable() {
        // Ticks every AD_INTERVAL ms while the page is resumed. After a drag turns autoScroller
        // off, ticks do nothing while galleryTouched is true. The first tick after the flag clears
        // only re-enables scrolling, and the next tick advances. So at least one full 3000 ms
        // interval passes with no move after the flag clears.
        @Override
        public void run() {
            if (autoScroller.enabled) {
                adGallery.setSelection(adGallery.getSelectedItemPosition() + 1);
            } else if (!galleryTouched) {
                autoScroller.enabled = true;
            }
            // The loop reposts itself every time, so only removeCallbacks in onPause stops it.
            handler.postDelayed(this, AD_INTERVAL);
        }
    };

    /** 广告适配器报告正在显示的广告序号；本页没有广告位指示点，不需处理 */
    public void onAdShown(int index) {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.lottery_main);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.jump_title_lottery), this);
        titleBar.setBackButton(this);
        adGallery = (GuideGallery) findViewById(R.id.ad_gallery);
        adGallery.setImageActivity(this);
        adGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Marks the touch before the gallery handles it. Returning false leaves the event
                // unconsumed, so the gallery still scrolls and takes clicks.
                galleryTouched = true;
                return false;
            }
        });
        adGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdBO ad = (AdBO) parent.getItemAtPosition(position);
                AppUtils.jumpToModule(LotteryMainActivity.this, ad.type, ad.relation_id, ad.url, ad.link_title,
                        ad.share_text, ad.share_img, false);
            }
        });
        ListView storeList = (ListView) findViewById(R.id.store_lv);
        storeAdapter = new StoreListAdapter(this, stores, getResources().getDisplayMetrics().density);
        storeList.setAdapter(storeAdapter);
        storeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 门店详情要登录，同模块 17（抽奖桌详情）
                AppUtils.jumpToModule(LotteryMainActivity.this, 17, stores.get(position).store_id, "", "", null, null, false);
            }
        });
        awardAdapter = new MyAwardAdapter(this, awards);
        ((ListView) findViewById(R.id.award_lv)).setAdapter(awardAdapter);
        // The store hall is fetched once per creation, while awards reload on every resume.
        loadStores();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, so a sign-in made on another page is picked up on return.
        // loadAwards returns early when nobody is signed in.
        loadAwards();
        // Turns auto-advance back on even if the page was left mid-drag, then schedules the first
        // tick one interval out.
        autoScroller.enabled = true;
        handler.postDelayed(adLoop, AD_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels pending ticks while the page is hidden. Without this, the next onResume would
        // post a second loop beside the first.
        handler.removeCallbacks(adLoop);
    }

    /**
     * Used by both replies. An empty body yields null, which callers treat like a failed request.
     * Any other body is decoded with RequestCodec before being parsed into ResultBO.
     */
    private static ResultBO parse(String content) {
        return TextUtils.isEmpty(content) ? null : JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
    }

    private void loadStores() {
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getLotteryStoreList, new HashMap<String, Object>()),
                ServiceInterface.getLotteryStoreList, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResultBO result = parse(content);
                        if (result == null) {
                            UiUtil.showToast(LotteryMainActivity.this, "网络刚才在开小差，检查后再试吧");
                            return;
                        }
                        // Any result id other than 1 shows the server message and changes nothing.
                        if (result.getResultId() != 1) {
                            UiUtil.showToast(LotteryMainActivity.this, result.getResultMsg());
                            return;
                        }
                        // resultData is parsed a second time as a StoreHall. A null hall leaves
                        // ads and stores as they were, with no toast.
                        StoreHall hall = JsonUtil.fromJson(result.getResultData(), StoreHall.class);
                        if (hall == null) {
                            return;
                        }
                        // Ads are replaced only when the reply has at least one. An empty or
                        // missing ad_info keeps the ads already shown, and on the first load it
                        // leaves the gallery without an adapter.
                        if (hall.ad_info != null && !hall.ad_info.isEmpty()) {
                            ads.clear();
                            ads.addAll(hall.ad_info);
                            adGallery.setAdapter(new LotteryAdAdapter(LotteryMainActivity.this, ads));
                        }
                        // Unlike ads, stores are always cleared, so a reply without store_list
                        // empties the list.
                        stores.clear();
                        if (hall.store_list != null) {
                            stores.addAll(hall.store_list);
                        }
                        storeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        UiUtil.showToast(LotteryMainActivity.this, "网络刚才在开小差，检查后再试吧");
                    }
                });
    }

    /** 我的奖品：未登录时不取 */
    private void loadAwards() {
        // A null user or a non-positive id counts as signed out, and any awards already listed
        // stay.
        if (App.user == null || App.user.getUserId() <= 0) {
            return;
        }
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getMyAward, new HashMap<String, Object>()),
                ServiceInterface.getMyAward, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResultBO result = parse(content);
                        // Award errors are silent: there is no toast for an empty body, a parse
                        // failure or a non-1 result, and there is no onFailure handler.
                        if (result == null || result.getResultId() != 1) {
                            return;
                        }
                        List<LotteryMyAwardBO> list = JsonUtil.fromJson(result.getResultData(),
                                new TypeToken<List<LotteryMyAwardBO>>() {}.getType());
                        // Cleared even when the parsed list is null, so a reply without award data
                        // empties the list.
                        awards.clear();
                        if (list != null) {
                            awards.addAll(list);
                        }
                        awardAdapter.notifyDataSetChanged();
                    }
                });
    }

    /** getLotteryStoreList 的回复：LotteryStoreListBO 的广告，门店按 StoreListAdapter 所列的 LotteryStoreBO 读 */
    static class StoreHall {
        /**
         * Field names match the reply keys ad_info and store_list. A key missing from the reply
         * leaves its field null, which loadStores checks.
         */
        List<AdBO> ad_info;
        List<LotteryStoreBO> store_list;
    }
}
