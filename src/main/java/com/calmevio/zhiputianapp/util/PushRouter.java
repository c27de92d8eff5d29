/*
 * Maps a push type code to a screen and starts it from the given activity with
 * FLAG_ACTIVITY_NEW_TASK. The tab to show reaches MainActivity through the static App.targetTab
 * rather than an extra, so it is set before the intent starts. Type 2 starts two screens in a row,
 * the main screen then a detail page; types 16 and 18 open the login screen instead while
 * App.needLogin() is true.
 */
package com.calmevio.zhiputianapp.util;

import com.calmevio.zhiputianapp.ui.MainActivity;
import android.app.Activity;
import android.content.Intent;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.bobing.BoBingHomePageActivity;
import com.calmevio.zhiputianapp.activity.discover.MoneyTreeActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryMainActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActivitiesDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCoinChartsDetailActivity;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.model.QuestionBO;

/**
 * 待处理的推送跳转（App.pendingJump*，主界面 onResume 时）：按推送类型打开页面，
 * 与主界面新打开时处理推送（MainActivity.handleJpushIntent）相同。url、flag 随跳转保存，这些类型都不用。
 */
public class PushRouter {

    /**
     * id is the target record for types 2, 3, 5, 10 and 15; the other types ignore it.
     */
    public static void route(Activity activity, int type, int id, String url, boolean flag) {
        // Built up front because types 0 to 4 all start MainActivity; the other branches leave it
        // unused.
        Intent main = new Intent(activity, MainActivity.class);
        Intent intent;
        switch (type) {
            case 0:
                App.targetTab = MainActivity.TAB_STORE;
                intent = main;
                break;
            case 1:
                App.targetTab = MainActivity.TAB_HOME;
                intent = main;
                break;
            case 2: // 首页，再打开详情
                App.targetTab = MainActivity.TAB_HOME;
                start(activity, main);
                // Started right after main in the same call, so the detail page opens above the
                // home tab.
                intent = new Intent(activity, ShowPutianDetialActivityNew.class).putExtra("data", id);
                break;
            case 3: // 首页专题
                App.targetTab = MainActivity.TAB_HOME;
                // Reuses the main intent, adding the topic flag and group id for MainActivity to
                // read.
                intent = main.putExtra("zhuanti", 1).putExtra("group_id", id);
                break;
            case 4:
                App.targetTab = MainActivity.TAB_DISCOVER;
                intent = main.putExtra("item", 0);
                break;
            case 5: // 问答详情
                QuestionBO bo = new QuestionBO();
                bo.setId(id);
                intent = new Intent(activity, ZhiPutianDetailActivityNew.class).putExtra("data", bo);
                break;
            case 6:
            case 9: // 线上门店列表
                intent = new Intent(activity, OnlineStoreActivity.class);
                break;
            case 10: // 惠币排行榜
                intent = new Intent(activity, OnlineStoreCoinChartsDetailActivity.class).putExtra("coincharts_id", id);
                break;
            case 15: // 优惠活动
                intent = new Intent(activity, OnlineStoreActivitiesDetailActivity.class).putExtra("store_id", id);
                break;
            case 16: // 摇钱树
                // While App.needLogin() is true the user gets a toast and the login screen instead
                // of the money tree.
                intent = App.needLogin() ? login(activity) : new Intent(activity, MoneyTreeActivity.class);
                break;
            case 17:
                // Resets the lottery state held in App, so a previous run's count and started or
                // ended flags do not carry into the new screen.
                App.lotteryCount = 0;
                App.lotteryStarted = false;
                App.lotteryEnded = false;
                intent = new Intent(activity, LotteryMainActivity.class).putExtra("should_get_lottery_bmp", 1);
                break;
            case 18:
                if (App.needLogin()) {
                    intent = login(activity);
                } else {
                    // The same kind of reset as the lottery case, done only once login is known
                    // not to be needed.
                    App.boBingStarted = false;
                    App.boBingLoaded = false;
                    intent = new Intent(activity, BoBingHomePageActivity.class);
                }
                break;
            // Unknown codes, such as 7, 8 or 11 to 14, start nothing and leave App.targetTab
            // unchanged.
            default:
                return;
        }
        start(activity, intent);
    }

    /**
     * Returns the login intent for route to start, after telling the user why.
     */
    private static Intent login(Activity activity) {
        UiUtil.showToast(activity, "请先登录！");
        return new Intent(activity, Login.class);
    }

    private static void start(Activity activity, Intent intent) {
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
