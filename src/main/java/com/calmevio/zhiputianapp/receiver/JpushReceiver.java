/*
 * Reacts only to notification-opened broadcasts: it parses the extras into a PushMessage, stores
 * the result in static fields here and in App, and starts MainActivity. Whether the jump is also
 * recorded as pending depends on App.isMainActive at the moment of the tap.
 */
package com.calmevio.zhiputianapp.receiver;

import com.calmevio.zhiputianapp.ui.MainActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.util.JsonUtil;

/**
 * 极光推送：用户点开一条推送时，记下它附带的跳转并打开主界面。
 * 主界面新打开时按 App.pushType 处理 pushMessage（MainActivity.handleJpushIntent）；
 * 已在运行时作为待处理跳转（App.pendingJump*），在它的 onResume 里交给 PushRouter。
 */
public class JpushReceiver extends BroadcastReceiver {

    /** 推送附带的字段：type 推送类型，relation_id 跳转对象的 id，url 链接 */
    public static class PushMessage {
        public int type;
        public int relation_id;
        public String url;
    }

    /** 最近一次点开的推送，没有时为 null */
    public static PushMessage pushMessage;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other JPush action returns early, so notifications that arrive but are not opened
        // leave all state unchanged.
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        PushMessage message = JsonUtil.fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), PushMessage.class);
        // A null parse result keeps the previous pushMessage and App fields as they were and opens
        // nothing.
        if (message == null) {
            return;
        }
        pushMessage = message;
        // pushType is set before the active check, so it is updated whether or not the main screen
        // is running.
        App.pushType = message.type;
        if (App.isMainActive) {
            App.pendingJumpType = message.type;
            App.pendingJumpId = message.relation_id;
            App.pendingJumpUrl = message.url;
            // 待处理跳转只在主界面有目标标签时处理：回到首页标签
            App.targetTab = MainActivity.TAB_HOME;
        }
        Intent main = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because a receiver's Context is not an Activity, and starting an
        // activity from such a context requires that flag.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(main);
    }
}
