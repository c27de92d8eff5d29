/*
 * Starts UpdateService, then polls every 500 ms for the active notification with id 0 and copies
 * its text into progressTv as the download progress. The first sighting sets downloading. Once
 * that notification disappears after being seen, the screen finishes. onDestroy removes the
 * pending poll so the loop ends with the screen.
 */
package com.calmevio.zhiputianapp.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.util.UpdateService;

/**
 * 下载新版本：启动 UpdateService，并显示它在通知（id 0）里报告的下载进度；
 * 通知消失（下载完成，已交给安装程序）后关闭本页。
 */
public class UpdateLoading extends BaseActivity {

    private TextView progressTv;
    private final Handler handler = new Handler();
    /** 已看到下载通知 */
    private boolean downloading;

    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            // 低于 Android 6.0 读不到已发出的通知，只显示“正在下载”
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Returns without rescheduling, so on these versions the check runs only once and
                // the text never updates.
                return;
            }
            Notification progress = null;
            for (StatusBarNotification n : ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .getActiveNotifications()) {
                // If several active notifications have id 0, the last one in the list is used.
                if (n.getId() == 0) {
                    progress = n.getNotification();
                }
            }
            if (progress != null) {
                downloading = true;
                // The notification's main text is shown as the progress line.
                progressTv.setText(progress.extras.getCharSequence(Notification.EXTRA_TEXT));
            } else if (downloading) {
                finish();
                return;
            }
            // Reschedules itself while the notification is present or has not yet appeared.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.update_loading;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.update_title));
        progressTv = (TextView) findViewById(R.id.update_progress_tv);
        startService(new Intent(this, UpdateService.class));
        handler.post(showProgress);
    }

    @Override
    protected void onDestroy() {
        // Stops the loop; otherwise the Runnable would keep rescheduling itself after the screen
        // is destroyed.
        handler.removeCallbacks(showProgress);
        super.onDestroy();
    }
}
