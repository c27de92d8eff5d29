/*
 * Redirects to the main screen and closes itself: it sets App.targetTab to MainActivity.TAB_STORE,
 * starts MainActivity, and finishes so this screen is not left on the back stack.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.ui.MainActivity;

/**
 * 我的消息（“我的”页打开）：我的消息就是主界面的消息标签页，所以选中它回到主界面。
 */
public class MyMsgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.targetTab = MainActivity.TAB_STORE;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
