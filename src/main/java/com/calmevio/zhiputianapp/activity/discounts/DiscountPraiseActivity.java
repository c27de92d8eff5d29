/*
 * Adds two lists under the PlainActivity content, a store list and a coin list, and fills each
 * from its own asynchronous request. Store data reaches its adapter through clearItems and
 * addItems. The coin list is refilled in place and its adapter is then notified. The two requests
 * run independently, so either list may fill first, and a list whose request fails stays as it
 * was.
 */
package com.calmevio.zhiputianapp.activity.discounts;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.discounts.adapter.DiscountPraiseAdapter;
import com.calmevio.zhiputianapp.activity.discounts.adapter.DiscountPraiseCoinAdapter;
import com.calmevio.zhiputianapp.activity.discounts.utils.DiscountListLoader;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.model.DiscountPraiseBO;
import com.calmevio.zhiputianapp.model.DiscountPraiseCoinBO;
import com.calmevio.zhiputianapp.util.AutoScroller;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商家列表（优惠口碑）：页面代码缺失，最简页面：标题栏下是商家列表（DiscountPraiseAdapter，点一行进入
 * 商家详情）和惠币商家列表（DiscountPraiseCoinAdapter），两者从后台取。
 */
public class DiscountPraiseActivity extends PlainActivity {

    /** 用户动过引导图时为 true，GuideGallery 在 3 秒后清掉 */
    public static boolean galleryTouched;
    /** 引导图的自动轮播，用户拖动 GuideGallery 时被关掉 */
    public static AutoScroller autoScroller = new AutoScroller();

    /**
     * Target of the store request; the callback hands the store adapter a fresh copy of this list
     * after each successful load.
     */
    private List<DiscountPraiseBO> stores = new ArrayList<DiscountPraiseBO>();
    /**
     * Refilled in place by DiscountListLoader, after which the coin adapter is notified.
     */
    private List<DiscountPraiseCoinBO> coins = new ArrayList<DiscountPraiseCoinBO>();

    @Override
    protected void initView() {
        // Runs before addList, which looks up plain_content_tv in the current layout to find the
        // parent for each new list.
        super.initView();
        final DiscountPraiseAdapter storeAdapter = new DiscountPraiseAdapter(this);
        // addList returns the ListView it created and attached, and the store adapter is given
        // that view.
        storeAdapter.setListView(DiscountListLoader.addList(this, R.id.praise_store_lv, storeAdapter));
        final DiscountPraiseCoinAdapter coinAdapter = new DiscountPraiseCoinAdapter(this, coins);
        DiscountListLoader.addList(this, R.id.praise_coin_lv, coinAdapter);
        // Empty params, so no filter is sent. On success, stores is cleared and refilled before
        // the Runnable runs.
        DiscountListLoader.load(this, ServiceInterface.getDiscountPraiseList, new HashMap<String, Object>(),
                new TypeToken<List<DiscountPraiseBO>>() {}.getType(), stores, new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps a repeated load from appending the same stores twice.
                storeAdapter.clearItems();
                storeAdapter.addItems(new ArrayList<Object>(stores), true);
            }
        });
        DiscountListLoader.load(this, ServiceInterface.getDiscountPraiseCoinList, new HashMap<String, Object>(),
                new TypeToken<List<DiscountPraiseCoinBO>>() {}.getType(), coins, new Runnable() {
            @Override
            public void run() {
                // Only a notify is needed because the coin list was refilled in place.
                coinAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getTitleRes() {
        return R.string.store_title_praise;
    }
}
