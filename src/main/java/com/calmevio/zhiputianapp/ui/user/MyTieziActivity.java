/*
 * Shows the titles of the current user's posts in a plain list and opens a post when its row is
 * tapped. On start it requests page 1 of PostGetMemberPost, with up to 20 posts and no further
 * pages. The response is decoded and parsed into ResultBO and then into PostPage, and the loading
 * layout switches to content, empty, error or login-required. The posts list and the adapter's
 * titles are filled in the same order, so a row position indexes straight into posts.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.model.PostBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的帖子（“我的”页打开）：自己发的帖子的标题，点一行打开帖子。
 */
public class MyTieziActivity extends BaseActivity {

    /** PostGetMemberPost 的应答：一页帖子 */
    static class PostPage {
        /**
         * Only the list field is read from the parsed resultData; a missing or empty list is
         * treated as no posts.
         */
        List<PostBO> list;
    }

    private LoadDataLayout loadDataView;
    /**
     * Kept parallel to the adapter's title strings (same order, same count), because the click
     * handler maps a row position to a post through this list.
     */
    private final List<PostBO> posts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_tiezi;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText("我的帖子");
        loadDataView = (LoadDataLayout) findViewById(R.id.loadDataView);
        loadDataView.setEmptyText("您还没有发过帖子哦");
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ShowPutianDetialActivityNew.class);
                // The post id, not the title, is what the detail screen receives under the "data"
                // key.
                intent.putExtra("data", posts.get(position).getId());
                UiUtil.startActivity(activity, intent);
            }
        });
        loadPosts();
    }

    private void loadPosts() {
        loadDataView.showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("pagesize", 20);
        // With no logged-in user, member id 0 is sent rather than failing locally.
        params.put("be_member_id", App.user == null ? 0 : App.user.getUserId());
        ApiClient.sendOkHttp(params, ServiceInterface.PostGetMemberPost, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                // Only a non-empty body goes through RequestCodec.decode; an empty body is handed
                // to JsonUtil as is, and a null ResultBO shows the error state.
                ResultBO resultBO = JsonUtil.fromJson(TextUtils.isEmpty(result) ? result : RequestCodec.decode(result), ResultBO.class);
                if (resultBO == null) {
                    loadDataView.showError();
                } else if (resultBO.getResultId() == -10) {
                    loadDataView.showLoginRequired();
                    UiUtil.startActivity(activity, new Intent(context, Login.class));
                } else {
                    // Any result id other than 1 (or -10 above) leaves page null and falls into
                    // the empty state, so server-side failures look the same as having no posts.
                    PostPage page = resultBO.getResultId() == 1 ? JsonUtil.fromJson(resultBO.getResultData(), PostPage.class) : null;
                    if (page == null || page.list == null || page.list.isEmpty()) {
                        loadDataView.showEmpty();
                        return;
                    }
                    loadDataView.showContent();
                    // Posts and titles are appended in the same loop order, which keeps
                    // posts.get(position) aligned with the tapped row.
                    posts.addAll(page.list);
                    for (PostBO post : page.list) {
                        adapter.add(post.getTitle());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loadDataView.showError();
                showToast("网络刚才在开小差，检查后再试吧");
            }
        });
    }
}
