package com.calmevio.zhiputianapp.ui.user;

import android.app.Activity;
import android.content.Intent;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * Pending (Me tab issue): the plainest form of the reply screen (extras "type", "message_id")
 * until src/main/java's ReplyAnswerActivity enters the build; then this file goes.
 */
public class ReplyAnswerActivity extends PlainActivity {

    public static void start(Activity activity, int type, int messageId) {
        Intent it = new Intent(activity, ReplyAnswerActivity.class);
        it.putExtra("type", type);
        it.putExtra("message_id", messageId);
        activity.startActivity(it);
    }

    @Override
    protected int getTitleRes() {
        return R.string.msg_title_reply;
    }
}
