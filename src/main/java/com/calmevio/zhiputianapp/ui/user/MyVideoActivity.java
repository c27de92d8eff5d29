/*
 * Hosts a VideoFragment in R.id.video_container and puts an "编辑" action on the right of the title
 * bar, which calls the fragment's toggleDeleteMode. The click listener reads the videoFragment
 * field when the tap happens, so it is registered before the field is set.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.os.Bundle;
import android.view.View;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.commonlibrary.widget.TitleBarLayout;

/**
 * 我的视频（“我的”页打开）：放一个 VideoFragment，标题栏右边的“编辑”切换删除模式。
 */
public class MyVideoActivity extends BaseActivity {

    private VideoFragment videoFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText("视频");
        setTitleBarType(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        getTitleBar().setRightTextString("编辑");
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoFragment.toggleDeleteMode();
            }
        });
        // After the activity is recreated, the fragment manager already holds the restored
        // fragment, so it is looked up first; adding a new one unconditionally would stack a
        // second fragment in the same container.
        videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.video_container);
        if (videoFragment == null) {
            videoFragment = new VideoFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.video_container, videoFragment).commit();
        }
    }
}
