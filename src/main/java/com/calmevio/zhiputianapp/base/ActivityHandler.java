package com.calmevio.zhiputianapp.base;

import android.app.Activity;
import android.os.Handler;

/**
 * 在页面的主线程上处理消息的 Handler，子类重写 handleMessage。
 */
public class ActivityHandler extends Handler {

    public ActivityHandler(Activity activity) {
        super(activity.getMainLooper());
    }
}
