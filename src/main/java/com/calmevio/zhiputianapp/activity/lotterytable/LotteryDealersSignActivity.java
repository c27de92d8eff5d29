/*
 * Reuses the whole LotteryDealersActivity page and overrides just two hooks: the title resource,
 * and the adapter built for the parsed ad list.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.widget.BaseAdapter;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.AdBO;

import java.util.List;

/**
 * 门店签到：广告轮播（DealersSignAdAdapter），广告取自抽奖门店列表（getLotteryStoreList）的 ad_info，点开即广告的模块。
 * 没有页面打开它，页面的其余代码缺失。轮播与 LotteryDealersActivity 相同，GuideGallery 读写的 galleryTouched、
 * autoScroller 也是它的（同时只开一个）。
 */
public class LotteryDealersSignActivity extends LotteryDealersActivity {

    @Override
    protected int titleRes() {
        return R.string.lottery_dealers_sign;
    }

    /**
     * Wraps the ad list that the parent page hands in with a DealersSignAdAdapter.
     */
    @Override
    protected BaseAdapter adAdapter(List<AdBO> ads) {
        return new DealersSignAdAdapter(this, ads);
    }
}
