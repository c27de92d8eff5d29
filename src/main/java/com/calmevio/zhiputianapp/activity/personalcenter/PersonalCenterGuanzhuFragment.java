/*
 * Plain support Fragment declared as a HostLifecycleListener, whose only state is the member id
 * the host assigns through setMemberId.
 */
package com.calmevio.zhiputianapp.activity.personalcenter;

import android.support.v4.app.Fragment;

import com.calmevio.zhiputianapp.basenew.HostLifecycleListener;

/**
 * 会员主页的第四页（关注）。主页建了它，但标签只有三个（getCount 取 tabTitles），所以它不会显示；
 * 只有主页用到的 setMemberId。
 */
public class PersonalCenterGuanzhuFragment extends Fragment implements HostLifecycleListener {

    private int memberId;

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
