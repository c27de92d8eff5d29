/*
 * Shows the posts of one topic group in ShowPutianAdapter2. initView asks the server for the first
 * page of that group and merges the answer with the locally stored posts through
 * ShowPutianPostUtils.mergeMainList. It then replaces items with the merged list and redraws. A
 * failed or unreadable response still goes through the merge with an empty list.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.widget.ListView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专题（extra group_id）：专题里的帖子，连同本地发送中、发送失败的专题帖（可重发或删除）。
 */
public class ShowPutianZhuantiActivity extends BaseActivity {

    private final List<ShowPutianMainBO> items = new ArrayList<ShowPutianMainBO>();
    private ShowPutianAdapter2 adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.show_putian_zhuanti);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.jump_title_zhuanti), this);
        titleBar.setBackButton(this);
        adapter = new ShowPutianAdapter2(this, items);
        ((ListView) findViewById(R.id.zhuanti_lv)).setAdapter(adapter);
        // A missing group_id becomes 0.
        final int groupId = getIntent().getIntExtra("group_id", 0);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("group_id", groupId);
        params.put("page", 1);
        // Only the first 20 posts are requested; there is no paging beyond page 1.
        params.put("pagesize", 20);
        ApiClient.sendOkHttp(params, ServiceInterface.PostGetPostList, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultBO result = JsonUtil.fromJson(RequestCodec.decode(response.body()), ResultBO.class);
                // A null result or a resultId other than 1 yields null, which the next step turns
                // into an empty list so local posts still show.
                List<ShowPutianMainBO> list = result != null && result.getResultId() == 1
                        ? JsonUtil.<List<ShowPutianMainBO>>fromJson(result.getResultData(), new TypeToken<List<ShowPutianMainBO>>() {
                }.getType()) : null;
                List<ShowPutianMainBO> merged = ShowPutianPostUtils.mergeMainList(ShowPutianZhuantiActivity.this,
                        list == null ? new ArrayList<ShowPutianMainBO>() : list, 0, groupId, "");
                // Replaces rather than appends, so the list holds exactly the merged result.
                items.clear();
                if (merged != null) {
                    items.addAll(merged);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
