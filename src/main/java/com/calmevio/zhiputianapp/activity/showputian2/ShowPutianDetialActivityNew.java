/*
 * Shows one post with its floors (replies) in a ListView whose first row is the post header. A
 * server post, given by the id in data, is loaded by two separate requests, one for the details
 * and one for the floors. A local post (is_bd) is drawn only from the passed ShowPutianMainBO,
 * with no requests and the reply box hidden. Praise, reply and vote each send a request and, on
 * success, update the screen and set static flags in App or ShowPutianCampaignActivityNew that
 * other screens read later. Opening a floor starts the floor screen with request code 1188, and on
 * return the floors reload only if App.commentChanged was set.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ShowPutianCampaignBO;
import com.calmevio.zhiputianapp.model.ShowDetailBO;
import com.calmevio.zhiputianapp.model.ShowDetialReplyBO;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.calmevio.zhiputianapp.widget.praiseView.ThumbsUpCountView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子详情：帖子（extra data 为帖子 id；本地帖子 is_bd 为 true，info 为帖子本身）、赞、楼层列表和
 * 回帖框。点一个楼层打开楼层详情。回帖、浏览、点赞后设置 App 的标记，列表回来时改这一行。
 * 活动作品（isVote）可投票时（isCanVote）有投票键：确认框用 title、hint、vote_img_url、pop_subject 和 note_index。
 */
public class ShowPutianDetialActivityNew extends BaseActivity {

    /**
     * Stays 0 for local posts, because initView returns before it reads data.
     */
    private int postId;
    /**
     * Null until the detail request succeeds; praise does nothing while it is null.
     */
    private ShowDetailBO detail;
    private TextView titleText, authorText, contentText;
    private ImageView image;
    private ThumbsUpCountView praiseView;
    private EditText replyEdit;
    private final List<ShowDetialReplyBO> floors = new ArrayList<ShowDetialReplyBO>();
    private ArrayAdapter<ShowDetialReplyBO> floorAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.show_putian_detail_new);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.jump_title_post_detail), this);
        titleBar.setBackButton(this);
        ListView listView = (ListView) findViewById(R.id.detail_reply_lv);
        View header = LayoutInflater.from(this).inflate(R.layout.show_putian_detail_header, listView, false);
        titleText = (TextView) header.findViewById(R.id.detail_title_tv);
        authorText = (TextView) header.findViewById(R.id.detail_author_tv);
        contentText = (TextView) header.findViewById(R.id.detail_content_tv);
        image = (ImageView) header.findViewById(R.id.detail_image_iv);
        praiseView = (ThumbsUpCountView) header.findViewById(R.id.detail_praise_tucv);
        listView.addHeaderView(header);
        // Lets ArrayAdapter build the row, then replaces the text with the floor number, author
        // and content. A comment count is added only when thread_reply_num is above 0; for
        // example, floor 3 with 2 comments ends with the count of 2 in brackets.
        floorAdapter = new ArrayAdapter<ShowDetialReplyBO>(this, R.layout.show_putian_detail_floor, R.id.detail_floor_tv, floors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ShowDetialReplyBO floor = getItem(position);
                ((TextView) view.findViewById(R.id.detail_floor_tv)).setText(floor.floor + "楼 " + floor.userName + "：" + floor.content
                        + (floor.thread_reply_num > 0 ? "（" + floor.thread_reply_num + "条评论）" : ""));
                return view;
            }
        };
        listView.setAdapter(floorAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so list position n maps to floors index n-1.
                if (position > 0) {
                    openFloor(floors.get(position - 1));
                }
            }
        });
        replyEdit = (EditText) findViewById(R.id.detail_reply_et);
        findViewById(R.id.detail_reply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply();
            }
        });
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise();
            }
        });
        // The vote button is shown only when both extras are true.
        if (getIntent().getBooleanExtra("isVote", false) && getIntent().getBooleanExtra("isCanVote", false)) {
            final Button voteButton = (Button) findViewById(R.id.detail_vote_btn);
            voteButton.setVisibility(View.VISIBLE);
            voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vote(voteButton);
                }
            });
        }
        if (getIntent().getBooleanExtra("is_bd", false)) {
            ShowPutianMainBO info = (ShowPutianMainBO) getIntent().getSerializableExtra("info");
            if (info != null) {
                titleText.setText(info.title);
                authorText.setText(info.member_name);
                contentText.setText(info.content);
                ImageLoader3.displayImage(info.thumbnailUrl, image);
            }
            // A local post shows only what the passed object holds: no post id is set and nothing
            // is requested, so praise stays a no-op.
            findViewById(R.id.detail_reply_layout).setVisibility(View.GONE);
            return;
        }
        // Defaults to 0 when the extra is missing, and both requests still go out with that value.
        postId = getIntent().getIntExtra("data", 0);
        loadDetail();
        loadFloors();
    }

    private HashMap<String, Object> postParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("post_id", postId);
        return params;
    }

    /**
     * Decodes the response body and parses it as ResultBO. The result is null when parsing fails,
     * and every caller checks for that.
     */
    private static ResultBO result(Response<String> response) {
        return JsonUtil.fromJson(RequestCodec.decode(response.body()), ResultBO.class);
    }

    private void loadDetail() {
        ApiClient.sendOkHttp(postParams(), ServiceInterface.PostGetPostDetail, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultBO result = result(response);
                detail = result != null && result.getResultId() == 1 ? JsonUtil.fromJson(result.getResultData(), ShowDetailBO.class) : null;
                if (detail == null) {
                    UiUtil.showToast(ShowPutianDetialActivityNew.this, result == null ? "网络刚才在开小差，检查后再试吧" : result.getResultMsg());
                    return;
                }
                // Marks a visit so the list can update this post's row when the user returns to
                // it.
                App.visitChanged = true;
                titleText.setText(detail.title);
                authorText.setText(detail.userName);
                contentText.setText(detail.content);
                ImageLoader3.displayImage(detail.thumbnailUrl, image);
                praiseView.setThumbsUp(detail.is_support == 1, detail.supportCount);
            }
        });
    }

    private void loadFloors() {
        HashMap<String, Object> params = postParams();
        // Only the first page of 20 floors is requested, and a reload replaces the list rather
        // than appending to it.
        params.put("page", 1);
        params.put("pagesize", 20);
        ApiClient.sendOkHttp(params, ServiceInterface.PostGetThreadList, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultBO result = result(response);
                List<ShowDetialReplyBO> list = result != null && result.getResultId() == 1
                        ? JsonUtil.<List<ShowDetialReplyBO>>fromJson(result.getResultData(), new TypeToken<List<ShowDetialReplyBO>>() {
                }.getType()) : null;
                // A failed response empties the floor list instead of keeping the old floors.
                floors.clear();
                if (list != null) {
                    floors.addAll(list);
                }
                floorAdapter.notifyDataSetChanged();
            }
        });
    }

    private void praise() {
        // Before the details load there is no state to toggle, so the tap is dropped.
        if (detail == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("newsId", postId);
        ApiClient.sendOkHttp(params, ServiceInterface.zanNews, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultBO result = result(response);
                if (result != null && result.getResultId() == 1) {
                    // The local state flips only after the server succeeds. For example, not liked
                    // with a count of 5 becomes liked with 6, and liking again goes back to 5.
                    detail.is_support = detail.is_support == 1 ? 0 : 1;
                    detail.supportCount += detail.is_support == 1 ? 1 : -1;
                    // Holds the new state: true after a like and false after an unlike.
                    App.supportChanged = detail.is_support == 1;
                    praiseView.setThumbsUp(detail.is_support == 1, detail.supportCount);
                } else if (result != null && result.getResultId() == -10) {
                    UiUtil.startActivity(ShowPutianDetialActivityNew.this, new Intent(ShowPutianDetialActivityNew.this, Login.class));
                }
            }
        });
    }

    private void vote(final Button voteButton) {
        // The entry comes from the showPutianCampaignBo extra. If its is_vote is already 1, the
        // method stops before showing any dialog.
        final ShowPutianCampaignBO campaign = (ShowPutianCampaignBO) getIntent().getSerializableExtra("showPutianCampaignBo");
        if (campaign.is_vote == 1) {
            UiUtil.showToast(this, "您已投过该作品了");
            return;
        }
        // A one-slot array lets the listeners, which are created before the dialog exists, reach
        // the dialog to dismiss it.
        final VoteConfirmDialog[] dialog = new VoteConfirmDialog[1];
        dialog[0] = new VoteConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
                // Login is checked only after the user confirms.
                if (App.needLogin()) {
                    UiUtil.startActivity(ShowPutianDetialActivityNew.this, new Intent(ShowPutianDetialActivityNew.this, Login.class));
                    return;
                }
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("vote_id", campaign.vote_id);
                // round_id comes from the intent, while vote_id and note_id come from the entry.
                params.put("round_id", getIntent().getIntExtra("round_id", 0));
                params.put("note_id", campaign.note_id);
                ApiClient.sendOkHttp(params, ServiceInterface.joinVote, hashCode(), new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ResultBO result = result(response);
                        if (result == null) {
                            UiUtil.showToast(ShowPutianDetialActivityNew.this, "网络刚才在开小差，检查后再试吧");
                        } else if (result.getResultId() == 1) {
                            // On success the entry is marked as voted, the button is relabelled,
                            // and the campaign screen is flagged to reload on its next resume.
                            campaign.is_vote = 1;
                            voteButton.setText("已投");
                            ShowPutianCampaignActivityNew.reloadFlag = true;
                        } else {
                            UiUtil.showToast(ShowPutianDetialActivityNew.this, result.getResultMsg());
                        }
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
            }
        }, getIntent().getStringExtra("title"), getIntent().getIntExtra("note_index", 0), getIntent().getStringExtra("hint"),
                getIntent().getStringExtra("vote_img_url"), getIntent().getStringExtra("pop_subject"));
        dialog[0].show();
    }

    private void reply() {
        // The text is trimmed, so whitespace-only text counts as empty and is rejected before the
        // login check.
        final String content = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UiUtil.showToast(this, "请输入回复内容");
            return;
        }
        if (App.needLogin()) {
            UiUtil.startActivity(this, new Intent(this, Login.class));
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("newsId", postId);
        params.put("content", content);
        ApiClient.sendOkHttp(params, ServiceInterface.replyNews, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultBO result = result(response);
                if (result != null && result.getResultId() == 1) {
                    UiUtil.showToast(ShowPutianDetialActivityNew.this, "回复成功");
                    replyEdit.setText("");
                    // replyChanged and replyAddCount let the list update this post's reply count,
                    // and the floors reload to show the new reply.
                    App.replyChanged = true;
                    App.replyAddCount++;
                    loadFloors();
                } else if (result != null) {
                    UiUtil.showToast(ShowPutianDetialActivityNew.this, result.getResultMsg());
                }
            }
        });
    }

    private void openFloor(ShowDetialReplyBO floor) {
        Intent intent = new Intent(this, ShowPutianReplyListDetialActivityNew.class);
        intent.putExtra("showDetialReplyBo", floor);
        // The floor screen gets the floor object plus its content, floor label, anonymity flag and
        // user ids. louceng_id and reply_user_id both carry floor.userId.
        intent.putExtra("report_content", floor.content);
        intent.putExtra("floorNumber", floor.floor + "楼");
        intent.putExtra("isAnonymous", floor.post_isanonymous);
        intent.putExtra("isLouceng", true);
        intent.putExtra("louzhu_id", floor.author_id);
        intent.putExtra("louceng_id", floor.userId);
        intent.putExtra("reply_user_id", floor.userId);
        intent.putExtra("replay_who", floor.userName);
        UiUtil.startActivityForResult(this, intent, 1188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result, the floors reload only when the floor screen set
        // App.commentChanged. The flag is cleared first, so the next return starts from false.
        if (requestCode == 1188 && App.commentChanged) {
            App.commentChanged = false;
            loadFloors();
        }
    }
}
