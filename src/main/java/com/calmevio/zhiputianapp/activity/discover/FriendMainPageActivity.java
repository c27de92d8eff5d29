/*
 * Shows one user's posts. The user arrives as a serialized intent extra, and the title falls back
 * to a fixed string when that extra is absent. getMemberDynamicList is requested with the user's
 * id only when the user is present. The reply is decoded by RequestCodec and parsed as a ResultBO;
 * on result id 1 its data is parsed as a DynamicBO list and appended to the same list the adapter
 * reads, so notifyDataSetChanged redraws it. A row tap hands the DynamicBO at that position to the
 * detail screen.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.DynamicBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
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
 * 好友主页（点评论、赞或动态里的用户名打开，extra UserBO.TAG 为该用户）：标题为该用户的名字，
 * 下面是他的动态（DynamicAdapter），点一条打开动态详情。
 */
public class FriendMainPageActivity extends BaseActivity {

    /**
     * The adapter and the click listener share this list, so a row position in the list view is
     * the same index here, which lets row taps read it directly.
     */
    private final List<DynamicBO> dynamics = new ArrayList<DynamicBO>();
    private DynamicAdapter adapter;
    private UserBO user;

    @Override
    protected void initView() {
        setContentView(R.layout.friend_circle);
        user = (UserBO) getIntent().getSerializableExtra(UserBO.TAG);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(user == null ? getString(R.string.msg_title_friend_page) : user.getUserName(), this);
        titleBar.setBackButton(this);
        ListView list = (ListView) findViewById(R.id.dynamic_lv);
        adapter = new DynamicAdapter(this, dynamics);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FriendMainPageActivity.this, ViewDynamicDetailActivity.class);
                intent.putExtra(DynamicBO.TAG, dynamics.get(position));
                UiUtil.startActivity(FriendMainPageActivity.this, intent);
            }
        });
        // Without a user there is no id to send, so the list stays empty and only the fallback
        // title shows.
        if (user != null) {
            load();
        }
    }

    private void load() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", user.getUserId());
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getMemberDynamicList, params),
                ServiceInterface.getMemberDynamicList, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // An empty body is handled like an unparsable one: both give null and lead
                        // to the network toast.
                        ResultBO result = TextUtils.isEmpty(content) ? null
                                : JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
                        if (result == null) {
                            UiUtil.showToast(FriendMainPageActivity.this, "网络刚才在开小差，检查后再试吧");
                        } else if (result.getResultId() != 1) {
                            UiUtil.showToast(FriendMainPageActivity.this, result.getResultMsg());
                        } else {
                            List<DynamicBO> list = JsonUtil.fromJson(result.getResultData(),
                                    new TypeToken<List<DynamicBO>>() {}.getType());
                            // A null parse leaves earlier rows in place, because rows are appended
                            // here and never replaced.
                            if (list != null) {
                                dynamics.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
