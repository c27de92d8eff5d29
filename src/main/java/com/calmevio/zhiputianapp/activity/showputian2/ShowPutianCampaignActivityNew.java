/*
 * Loads a vote campaign by the id in the data extra. It shows the campaign as a list whose first
 * row is a made-up rule row, followed by the server entries merged with local entries by
 * ShowPutianPostUtils. A second list shows the ranking, which reloads on every resume and whenever
 * the entries adapter reports a change. reloadFlag lets another screen ask for a full reload: the
 * detail screen sets it after a successful vote, and the next onResume clears it and calls load().
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.app.AlertDialog;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ShowPutianCampaignBO;
import com.calmevio.zhiputianapp.model.ShowPutianVoteBO;
import com.calmevio.zhiputianapp.model.VoteRankBO;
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
import java.util.List;

/**
 * 投票活动（extra data 为活动 id）：规则行、参赛作品（可投票，每人每个活动一票）和排名；
 * 本地发送中或失败的参赛帖并在其中。
 */
public class ShowPutianCampaignActivityNew extends BaseActivity {

    /** 打开详情的参赛作品行 */
    public static int selectedPosition;
    /** 回来时重新加载 */
    public static boolean reloadFlag;

    /**
     * Entries as shown: index 0 is the rule row, and the rest come from vote_note_list.
     */
    private final ArrayList<ShowPutianCampaignBO> campaigns = new ArrayList<ShowPutianCampaignBO>();
    private final ArrayList<VoteRankBO.RankInfoBO> ranks = new ArrayList<VoteRankBO.RankInfoBO>();
    /**
     * The last campaign loaded. It is null until a load succeeds and is set back to null when a
     * load fails, and while it is null the rule message does nothing.
     */
    private ShowPutianVoteBO vote;
    private ListView campaignList;
    private ShowRankAdapter rankAdapter;

    /** 规则行点击时发 160 */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 160 shows the rule text in a dialog. Any other message, or one that arrives
            // while vote is null, is ignored.
            if (msg.what == 160 && vote != null) {
                new AlertDialog.Builder(ShowPutianCampaignActivityNew.this).setTitle("活动规则").setMessage(vote.rule)
                        .setPositiveButton("知道了", null).show();
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.show_putian_campaign);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.jump_title_active_info), this);
        titleBar.setBackButton(this);
        campaignList = (ListView) findViewById(R.id.campaign_lv);
        rankAdapter = new ShowRankAdapter(this, ranks);
        ((ListView) findViewById(R.id.campaign_rank_lv)).setAdapter(rankAdapter);
        // initView loads the campaign once, and onResume then asks for the ranking.
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadFlag) {
            reloadFlag = false;
            // The flag is cleared before load(), so each time it is set it leads to one reload.
            load();
        }
        loadRank();
    }

    private HashMap<String, Object> voteParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Both requests send the same vote_id from the data extra, which is 0 when the extra is
        // absent.
        params.put("vote_id", getIntent().getIntExtra("data", 0));
        return params;
    }

    private void load() {
        ApiClient.sendOkHttp(voteParams(), ServiceInterface.PostGetVoteNoteList, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultBO result = JsonUtil.fromJson(RequestCodec.decode(response.body()), ResultBO.class);
                // A response that does not parse, or whose result id is not 1, leaves vote null.
                // The toast then shows a generic network message when nothing parsed, or else the
                // server's message.
                vote = result != null && result.getResultId() == 1 ? JsonUtil.fromJson(result.getResultData(), ShowPutianVoteBO.class) : null;
                if (vote == null) {
                    UiUtil.showToast(ShowPutianCampaignActivityNew.this, result == null ? "网络刚才在开小差，检查后再试吧" : result.getResultMsg());
                    return;
                }
                ((TitleBar) findViewById(R.id.titlebar)).setTitle(vote.title, ShowPutianCampaignActivityNew.this);
                // The list is rebuilt from scratch: a rule row marked isRule goes first, then the
                // server entries.
                campaigns.clear();
                ShowPutianCampaignBO rule = new ShowPutianCampaignBO();
                rule.isRule = true;
                rule.rule = vote.rule;
                campaigns.add(rule);
                campaigns.addAll(vote.vote_note_list);
                List<ShowPutianCampaignBO> merged = ShowPutianPostUtils.mergeCampaignList(ShowPutianCampaignActivityNew.this, campaigns, vote.vote_id, "");
                // When the merge returns null, the unmerged list is used; otherwise the adapter
                // gets a copy of the merged list.
                ShowPutianCampaignAdapter adapter = new ShowPutianCampaignAdapter(merged == null ? campaigns : new ArrayList<ShowPutianCampaignBO>(merged),
                        ShowPutianCampaignActivityNew.this, handler, vote.vote_id, vote.round_id, 0);
                adapter.setVoteInfo(vote.title, vote.hint, vote.vote_img_url, vote.pop_subject);
                // Every change the adapter announces triggers a ranking reload.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        loadRank();
                    }
                });
                campaignList.setAdapter(adapter);
            }
        });
    }

    /** 排名，投票后也刷新 */
    public void loadRank() {
        // A failed or unreadable response empties the ranking rather than keeping the old rows.
        ApiClient.sendOkHttp(voteParams(), ServiceInterface.PostGetVoteRank, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultBO result = JsonUtil.fromJson(RequestCodec.decode(response.body()), ResultBO.class);
                VoteRankBO rank = result != null && result.getResultId() == 1 ? JsonUtil.fromJson(result.getResultData(), VoteRankBO.class) : null;
                ranks.clear();
                if (rank != null) {
                    ranks.addAll(rank.list);
                }
                rankAdapter.notifyDataSetChanged();
            }
        });
    }
}
