/*
 * Dealer screen with an auto-advancing ad gallery fed by getLotteryStoreList. loadAds parses the
 * reply into LotteryStoreListBO and hands its ad_info to adAdapter. adAdapter and titleRes are
 * protected, so a subclass can swap the adapter and the title. A tap on an ad passes its type,
 * relation id, url and share fields to AppUtils.jumpToModule. The timer loop works like
 * MoneyTreeActivity's but uses this class's own static galleryTouched and autoScroller, which are
 * separate fields from MoneyTreeActivity's.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.AdBO;
import com.calmevio.zhiputianapp.model.LotteryStoreListBO;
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
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.List;

/**
 * 抽奖门店：广告轮播（DealersAdAdapter），广告取自抽奖门店列表（getLotteryStoreList）的 ad_info，点开即广告的模块。
 * 没有页面打开它，页面的其余代码缺失。
 */
public class LotteryDealersActivity extends BaseActivity {

    /** 用户动过引导图时为 true，GuideGallery 在 3 秒后清掉 */
    public static boolean galleryTouched;
    /** 引导图的自动轮播，用户拖动 GuideGallery 时被关掉 */
    public static AutoScroller autoScroller = new AutoScroller();
    /** 广告每张停留的毫秒数 */
    private static final int AD_INTERVAL = 3000;

    private GuideGallery adGallery;
    /**
     * The Handler is created on the main thread with the activity, so adLoop runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();

    /** 自动轮播：开着时翻到下一张；被拖动关掉后，等 GuideGallery 清掉 galleryTouched 再打开 */
    private final Runnable adLoop = new Runnable() {
        @Override
        public void run() {
            // While auto scrolling is enabled, each tick advances the selection by one position.
            if (autoScroller.enabled) {
                adGallery.setSelection(adGallery.getSelectedItemPosition() + 1);
            } else if (!galleryTouched) {
                autoScroller.enabled = true;
            }
            // The loop reposts itself and runs until onPause removes it.
            handler.postDelayed(this, AD_INTERVAL);
        }
    };

    /** 广告适配器报告正在显示的广告序号；本页没有广告位指示点，不需处理 */
    public void onAdShown(int index) {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.lottery_dealers);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(titleRes()), this);
        titleBar.setBackButton(this);
        adGallery = (GuideGallery) findViewById(R.id.ad_gallery);
        adGallery.setImageActivity(this);
        adGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false keeps the gallery's own drag and click handling.
                galleryTouched = true;
                return false;
            }
        });
        adGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdBO ad = (AdBO) parent.getItemAtPosition(position);
                // Each ad opens the module its type names, with relation_id, url, title and share
                // fields forwarded as given.
                AppUtils.jumpToModule(LotteryDealersActivity.this, ad.type, ad.relation_id, ad.url, ad.link_title,
                        ad.share_text, ad.share_img, false);
            }
        });
        loadAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enabled on each resume so an earlier drag does not leave the gallery frozen; onPause
        // removes the posted loop.
        autoScroller.enabled = true;
        handler.postDelayed(adLoop, AD_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(adLoop);
    }

    /**
     * The title resource can be overridden; the default is the dealers string.
     */
    protected int titleRes() {
        return R.string.lottery_dealers;
    }

    /**
     * Can be overridden so a subclass can draw the same ad list with another adapter.
     */
    protected BaseAdapter adAdapter(List<AdBO> ads) {
        return new DealersAdAdapter(this, ads);
    }

    private void loadAds() {
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getLotteryStoreList, new HashMap<String, Object>()),
                ServiceInterface.getLotteryStoreList, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResultBO result = TextUtils.isEmpty(content) ? null
                                : JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
                        if (result == null) {
                            UiUtil.showToast(LotteryDealersActivity.this, "网络刚才在开小差，检查后再试吧");
                            // Each failure returns early, so the gallery keeps whatever adapter it
                            // had.
                            return;
                        }
                        if (result.getResultId() != 1) {
                            UiUtil.showToast(LotteryDealersActivity.this, result.getResultMsg());
                            return;
                        }
                        LotteryStoreListBO hall = JsonUtil.fromJson(result.getResultData(), LotteryStoreListBO.class);
                        // An adapter is set only when there is at least one ad, so a missing or
                        // empty ad_info leaves the gallery as it was.
                        if (hall != null && hall.ad_info != null && !hall.ad_info.isEmpty()) {
                            adGallery.setAdapter(adAdapter(hall.ad_info));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Transport failures share the toast used for an empty or unparsable
                        // reply.
                        UiUtil.showToast(LotteryDealersActivity.this, "网络刚才在开小差，检查后再试吧");
                    }
                });
    }
}
