/*
 * Shows a past round of a vote campaign. It reads vote_id, round_id and lastRound from the intent,
 * each 0 when absent, and calls the same entry-list endpoint as the campaign screen with those
 * three parameters. The adapter's list is then filled with vote_note_list. The title comes from
 * title_name and falls back to the default campaign title when that is empty. There is no rule row
 * and no merging with local entries, and the request runs once, from initView.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.text.TextUtils;
import android.widget.ListView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ShowPutianCampaignBO;
import com.calmevio.zhiputianapp.model.ShowPutianVoteBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动上一轮的作品回顾（活动页的回顾行打开，extra title_name、vote_id、round_id、lastRound）：
 * 用 ShowPutianCampaignReviewAdapter 列出上一轮的作品和票数。
 */
public class ShowPutianCampaignReviewActivityNew extends BaseActivity {

    /**
     * Shared with the adapter. It is cleared and refilled in place, so the adapter shows the new
     * rows after notifyDataSetChanged.
     */
    private final ArrayList<ShowPutianCampaignBO> campaigns = new ArrayList<ShowPutianCampaignBO>();
    private ShowPutianCampaignReviewAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.show_putian_campaign_review);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        String title = getIntent().getStringExtra("title_name");
        titleBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.jump_title_active_info) : title, this);
        titleBar.setBackButton(this);
        adapter = new ShowPutianCampaignReviewAdapter(this, campaigns);
        ((ListView) findViewById(R.id.review_lv)).setAdapter(adapter);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("vote_id", getIntent().getIntExtra("vote_id", 0));
        params.put("round_id", getIntent().getIntExtra("round_id", 0));
        params.put("lastRound", getIntent().getIntExtra("lastRound", 0));
        ApiClient.sendOkHttp(params, ServiceInterface.PostGetVoteNoteList, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultBO result = JsonUtil.fromJson(RequestCodec.decode(response.body()), ResultBO.class);
                ShowPutianVoteBO vote = result != null && result.getResultId() == 1 ? JsonUtil.fromJson(result.getResultData(), ShowPutianVoteBO.class) : null;
                // On failure the list stays as it was and a toast shows either a generic network
                // message or the server's message.
                if (vote == null) {
                    UiUtil.showToast(ShowPutianCampaignReviewActivityNew.this, result == null ? "网络刚才在开小差，检查后再试吧" : result.getResultMsg());
                    return;
                }
                campaigns.clear();
                campaigns.addAll(vote.vote_note_list);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
