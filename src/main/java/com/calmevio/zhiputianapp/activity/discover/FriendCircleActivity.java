/*
 * Shows the user's and friends' dynamics in a list and sends every interaction with a dynamic to
 * the detail screen. The list is requested again on each onResume, so coming back from the detail
 * or add-friend screen refreshes it. The adapter calls showOperateWindow and onCommentClick, which
 * use only the dynamic and open the same detail screen as a row tap. A result id of -10 shows the
 * server message and opens Login.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.CommentBO;
import com.calmevio.zhiputianapp.model.DynamicBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 朋友圈（FriendCircleAdapter 的宿主）：自己和好友的动态；点一条、它的操作钮或其中的评论打开动态详情
 * （ViewDynamicDetailActivity，在那里点赞和评论），标题栏右钮从通讯录加好友（ContractAddFriendActivity）。
 */
public class FriendCircleActivity extends BaseActivity {

    /** ContractAddFriendActivity 的请求码；加了好友（RESULT_OK）后重新加载 */
    private static final int REQUEST_ADD_FRIEND = 1002;

    /**
     * Refilled in place by load, and row taps index into it by position.
     */
    private final List<DynamicBO> dynamics = new ArrayList<DynamicBO>();
    private FriendCircleAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.friend_circle);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.discover_friend_circle), this);
        titleBar.setBackButton(this);
        // Opens ContractAddFriendActivity for a result. The reload on return comes from onResume,
        // whatever the result code.
        titleBar.setRightButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.startActivityForResult(FriendCircleActivity.this,
                        new Intent(FriendCircleActivity.this, ContractAddFriendActivity.class), REQUEST_ADD_FRIEND);
            }
        }, R.drawable.discover_icon);
        ListView list = (ListView) findViewById(R.id.dynamic_lv);
        adapter = new FriendCircleAdapter(this, dynamics);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes dynamics directly.
                openDetail(dynamics.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here means both the first display and every return to this screen send a
        // request.
        load();
    }

    /** 一条动态的操作钮：赞和评论都在动态详情里 */
    public void showOperateWindow(int position, View anchor) {
        // anchor is not used; this goes to the same place as a row tap.
        openDetail(dynamics.get(position));
    }

    /** 点了一条评论：在动态详情里回复 */
    public void onCommentClick(CommentBO comment, DynamicBO dynamic, int position) {
        openDetail(dynamic);
    }

    private void openDetail(DynamicBO dynamic) {
        Intent intent = new Intent(this, ViewDynamicDetailActivity.class);
        // The dynamic travels as an extra under DynamicBO.TAG, which requires DynamicBO to be
        // Serializable or Parcelable.
        intent.putExtra(DynamicBO.TAG, dynamic);
        // Uses the detail screen's own request code constant.
        UiUtil.startActivityForResult(this, intent, ViewDynamicDetailActivity.requestCode);
    }

    private void load() {
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getFriendDynamicList, new HashMap<String, Object>()),
                ServiceInterface.getFriendDynamicList, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // An empty body is treated like an unreadable one and gets the network
                        // toast.
                        ResultBO result = TextUtils.isEmpty(content) ? null
                                : JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
                        if (result == null) {
                            UiUtil.showToast(FriendCircleActivity.this, "网络刚才在开小差，检查后再试吧");
                        } else if (result.getResultId() == -10) {
                            UiUtil.showToast(FriendCircleActivity.this, result.getResultMsg());
                            UiUtil.startActivity(FriendCircleActivity.this, new Intent(FriendCircleActivity.this, Login.class));
                        } else if (result.getResultId() == 1) {
                            List<DynamicBO> list = JsonUtil.fromJson(result.getResultData(),
                                    new TypeToken<List<DynamicBO>>() {}.getType());
                            // Cleared and refilled in place, so the adapter keeps reading the same
                            // list object.
                            dynamics.clear();
                            if (list != null) {
                                dynamics.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
