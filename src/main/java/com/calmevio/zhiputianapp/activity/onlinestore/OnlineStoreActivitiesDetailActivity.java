/*
 * Extends the plain detail page with a comment list for the activity named by the store_id extra.
 * initView lets PlainActivity build the page, appends a ListView next to its content view and
 * sends one request, whose reply refills the list behind OnlineStoreReplyAdapter. When a started
 * page finishes with the expected codes, onActivityResult swaps the returned comment into that
 * list by comment_id and redraws it, with no refetch.
 */
package com.calmevio.zhiputianapp.activity.onlinestore;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.model.OnlineStoreReplyBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠活动（由活动列表和 AppUtils.jumpToModule 等打开）：最简页面，显示标题和传入的数据，
 * 下面是活动（store_id）的评论列表（OnlineStoreReplyAdapter）。点一层评论进入楼层回复页，
 * 回来时（结果 1188）用带回的这一层替换列表中的那一层。
 */
public class OnlineStoreActivitiesDetailActivity extends PlainActivity {

    /**
     * Refilled in place by loadComments and patched by onActivityResult. The adapter is built on
     * this same object in initView.
     */
    private List<OnlineStoreReplyBO> replies = new ArrayList<OnlineStoreReplyBO>();
    private OnlineStoreReplyAdapter replyAdapter;

    @Override
    protected void initView() {
        // Runs first so that plain_content_tv can be found when its parent is looked up below.
        super.initView();
        // The list is added after the existing children of the content view's parent, and is laid
        // out to match the parent's width and height.
        ListView replyList = new ListView(this);
        replyList.setId(R.id.store_comment_lv);
        ((ViewGroup) findViewById(R.id.plain_content_tv).getParent()).addView(replyList,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        replyAdapter = new OnlineStoreReplyAdapter(this, replies);
        replyList.setAdapter(replyAdapter);
        loadComments();
    }

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_store_activities;
    }

    private void loadComments() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A missing store_id extra sends 0.
        params.put("store_id", getIntent().getIntExtra("store_id", 0));
        String content = RequestCodec.encode(ServiceInterface.getCommentReplyList, params);
        ApiClient.postAsync(content, ServiceInterface.getCommentReplyList, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                // A null ResultBO, whatever its cause, gets the same toast as a network failure.
                ResultBO resultBO = JsonUtil.fromJson(RequestCodec.decode(responseString), ResultBO.class);
                if (resultBO == null) {
                    UiUtil.showToast(OnlineStoreActivitiesDetailActivity.this, "网络刚才在开小差，检查后再试吧");
                } else if (resultBO.getResultId() == 1) {
                    List<OnlineStoreReplyBO> list = JsonUtil.fromJson(resultBO.getResultData(),
                            new TypeToken<List<OnlineStoreReplyBO>>() {}.getType());
                    // A null list keeps the previous comments. A non-null list, even an empty one,
                    // replaces them.
                    if (list != null) {
                        replies.clear();
                        replies.addAll(list);
                        replyAdapter.notifyDataSetChanged();
                    }
                } else if (!TextUtils.isEmpty(resultBO.getResultMsg())) {
                    // A non-1 result shows the server message only when the message is non-empty;
                    // otherwise the failure is silent.
                    UiUtil.showToast(OnlineStoreActivitiesDetailActivity.this, resultBO.getResultMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                UiUtil.showToast(OnlineStoreActivitiesDetailActivity.this, "网络刚才在开小差，检查后再试吧");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 118 coming back with result 1188 and data is handled; any other result
        // leaves the list untouched.
        if (requestCode == 118 && resultCode == 1188 && data != null) {
            OnlineStoreReplyBO changed = (OnlineStoreReplyBO) data.getSerializableExtra("onlineStoreReplyBO");
            // Every reply whose comment_id equals the returned one is replaced, not just the
            // first. A missing extra skips the loop, but the adapter is still notified.
            for (int i = 0; changed != null && i < replies.size(); i++) {
                if (replies.get(i).comment_id == changed.comment_id) {
                    replies.set(i, changed);
                }
            }
            replyAdapter.notifyDataSetChanged();
        }
    }
}
