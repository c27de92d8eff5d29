/*
 * A Handler bound to the main Looper, so its messages run on the UI thread. The activity argument
 * is not stored.
 */
package com.calmevio.zhiputianapp.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 在页面的主线程上处理消息的 Handler，子类重写 handleMessage。
 * 页面常在字段初始化时创建它（那时页面还没有 Context），所以直接用主线程的 Looper。
 */
public class ActivityHandler extends Handler {

    public ActivityHandler(Activity activity) {
        super(Looper.getMainLooper());
    }
}
