package com.calmevio.zhiputianapp.activity.discover;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.model.UserBO;

/**
 * 好友主页（点评论里的用户名打开，extra UserBO.TAG 为该用户）：最简页面，显示该用户的名字。
 */
public class FriendMainPageActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_title_friend_page;
    }

    @Override
    protected String getContentText() {
        UserBO user = (UserBO) getIntent().getSerializableExtra(UserBO.TAG);
        return user == null ? "" : user.getUserName();
    }
}
