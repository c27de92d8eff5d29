package com.calmevio.zhiputianapp.activity.discover;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.AdBO;
import com.calmevio.zhiputianapp.model.PriseBO;
import com.calmevio.zhiputianapp.model.PriseLevelBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.AutoScroller;
import com.calmevio.zhiputianapp.util.GuideGallery;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 摇钱树（由 AppUtils.jumpToModule 模块 8 等打开，要登录）：广告轮播（AdGalleryAdapter，点开是 AdDialog）、
 * 奖项设置（PriseLevelAdapter）和获奖记录（PriseAdapter）。摇树本身的代码缺失。
 */
public class MoneyTreeActivity extends BaseActivity {

    /** 用户动过引导图时为 true，GuideGallery 在 3 秒后清掉 */
    public static boolean galleryTouched;
    /** 引导图的自动轮播，用户拖动 GuideGallery 时被关掉 */
    public static AutoScroller autoScroller = new AutoScroller();
    /** 广告每张停留的毫秒数 */
    private static final int AD_INTERVAL = 3000;

    private GuideGallery adGallery;
    private final List<AdBO> ads = new ArrayList<AdBO>();
    private final List<PriseLevelBO> levels = new ArrayList<PriseLevelBO>();
    private final List<PriseBO> prises = new ArrayList<PriseBO>();
    private PriseLevelAdapter levelAdapter;
    private PriseAdapter priseAdapter;
    /**
     * The Handler is created with the activity on the main thread, so adLoop runs there and may
     * touch views.
     */
    private final Handler handler = new Handler();

    /** 自动轮播：开着时翻到下一张；被拖动关掉后，等 GuideGallery 清掉 galleryTouched 再打开 */
    private final Runnable adLoop = new Runnable() {
        @Override
        public void run() {
            // While auto scrolling is enabled, each tick moves the selection forward by one, for
            // example from position 4 to 5.
            if (autoScroller.enabled) {
                adGallery.setSelection(adGallery.getSelectedItemPosition() + 1);
            } else if (!galleryTouched) {
                autoScroller.enabled = true;
            }
            // The loop reposts itself every AD_INTERVAL ms and keeps running until onPause removes
            // it.
            handler.postDelayed(this, AD_INTERVAL);
        }
    };

    /** 广告适配器报告正在显示的广告序号；本页没有广告位指示点，不需处理 */
    public void updateAdIndex(int index) {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.money_tree);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.jump_title_money_tree), this);
        titleBar.setBackButton(this);
        adGallery = (GuideGallery) findViewById(R.id.ad_gallery);
        adGallery.setImageActivity(this);
        adGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the gallery still handle the touch as a drag or a click;
                // the flag only records that the user touched it.
                galleryTouched = true;
                return false;
            }
        });
        adGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter that show set; until ads load, the gallery has
                // no adapter to return items from.
                showAd((AdBO) parent.getItemAtPosition(position));
            }
        });
        levelAdapter = new PriseLevelAdapter(this, levels);
        ((ListView) findViewById(R.id.prise_level_lv)).setAdapter(levelAdapter);
        priseAdapter = new PriseAdapter(this, prises);
        ((ListView) findViewById(R.id.prise_lv)).setAdapter(priseAdapter);
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto scrolling is re-enabled on every resume, so a drag made before a pause does not
        // keep the gallery still.
        autoScroller.enabled = true;
        // onPause removes this post, so paired resume and pause calls leave one pending loop.
        handler.postDelayed(adLoop, AD_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(adLoop);
    }

    /** 广告弹窗：标题、图片和广告语，一个确定钮 */
    private void showAd(AdBO ad) {
        // The one-element array lets the button listener, which is built before the dialog exists,
        // reach the dialog once it is assigned. A plain local variable cannot be referenced inside
        // its own initializer.
        final AdDialog[] dialog = new AdDialog[1];
        // The image flag is true only when thumb_img is non-empty.
        dialog[0] = new AdDialog(this, ad.link_title, !TextUtils.isEmpty(ad.thumb_img), ad.thumb_img, ad.share_text, false,
                null, null, null, null, getString(R.string.discover_ensure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                    }
                });
        dialog[0].show();
    }

    private void load() {
        // An empty parameter map is sent, so the request carries no page-specific input.
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getMoneyTreeIndex, new HashMap<String, Object>()),
                ServiceInterface.getMoneyTreeIndex, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResultBO result = TextUtils.isEmpty(content) ? null
                                : JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
                        if (result == null) {
                            UiUtil.showToast(MoneyTreeActivity.this, "网络刚才在开小差，检查后再试吧");
                        } else if (result.getResultId() == -10) {
                            UiUtil.showToast(MoneyTreeActivity.this, result.getResultMsg());
                            UiUtil.startActivity(MoneyTreeActivity.this, new Intent(MoneyTreeActivity.this, Login.class));
                        } else if (result.getResultId() != 1) {
                            UiUtil.showToast(MoneyTreeActivity.this, result.getResultMsg());
                        } else {
                            show(JsonUtil.fromJson(result.getResultData(), TreeIndex.class));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Transport failures get the same toast as an empty or unparsable reply.
                        UiUtil.showToast(MoneyTreeActivity.this, "网络刚才在开小差，检查后再试吧");
                    }
                });
    }

    private void show(TreeIndex index) {
        if (index == null) {
            return;
        }
        // Ads are replaced only when the reply has at least one, so a missing or empty ad_info
        // keeps the gallery as it was. Levels and prises, in contrast, are always cleared and end
        // up empty when missing.
        if (index.ad_info != null && !index.ad_info.isEmpty()) {
            ads.clear();
            ads.addAll(index.ad_info);
            // Each non-empty reply sets a fresh adapter instead of notifying the old one.
            adGallery.setAdapter(new AdGalleryAdapter(this, ads));
        }
        levels.clear();
        if (index.levels != null) {
            levels.addAll(index.levels);
        }
        levelAdapter.notifyDataSetChanged();
        prises.clear();
        if (index.prises != null) {
            prises.addAll(index.prises);
        }
        priseAdapter.notifyDataSetChanged();
    }

    /** getMoneyTreeIndex 的回复：广告、奖项设置和获奖记录 */
    static class TreeIndex {
        List<AdBO> ad_info;
        List<PriseLevelBO> levels;
        List<PriseBO> prises;
    }
}
