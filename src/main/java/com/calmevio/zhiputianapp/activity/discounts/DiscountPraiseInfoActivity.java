/*
 * Builds a store detail page from three lists added below the PlainActivity content: this store's
 * discounts, other discounts, and member comments. Both discount lists come from the same service,
 * told apart by the more parameter, and DiscountListLoader fills them in place. Comments are
 * fetched separately, and that one response is parsed twice: into comments, which holds the ids
 * and names used to open a floor, and into rows, which the comment adapter draws. A tapped comment
 * opens its reply page with request code 11. When that page returns a change, the comment is
 * patched locally and the list is reloaded.
 */
package com.calmevio.zhiputianapp.activity.discounts;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.discounts.adapter.DiscountPraiseDiscountAdapter;
import com.calmevio.zhiputianapp.activity.discounts.adapter.DiscountPraiseFindGoodStoreAdapter;
import com.calmevio.zhiputianapp.activity.discounts.adapter.DiscountPraiseMoreDiscountAdapter;
import com.calmevio.zhiputianapp.activity.discounts.utils.DiscountListLoader;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.model.DiscountPraiseFindGoodStoreInfoBO;
import com.calmevio.zhiputianapp.model.DiscountPraiseInfoBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.AutoScroller;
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
 * 商家详情（商家列表的行打开，store_id）：最简页面，显示标题和传入的数据，下面是这家商家的优惠
 * （DiscountPraiseDiscountAdapter）、其他商家的更多优惠（DiscountPraiseMoreDiscountAdapter）和会员对商家的评价
 * （DiscountPraiseFindGoodStoreAdapter）。点一条评价进入它的楼层回复页（DiscountPraiseInfoReplyActivity），
 * 回来时（结果 1188，is_change_comment 为 1）用带回的楼层更新列表。
 */
public class DiscountPraiseInfoActivity extends PlainActivity {

    /** 用户动过引导图时为 true，GuideGallery 在 3 秒后清掉 */
    public static boolean galleryTouched;
    /** 引导图的自动轮播，用户拖动 GuideGallery 时被关掉 */
    public static AutoScroller autoScroller = new AutoScroller();

    /**
     * This store's own discounts, loaded with more = 0.
     */
    private List<DiscountPraiseInfoBO> discounts = new ArrayList<DiscountPraiseInfoBO>();
    /**
     * Other stores' discounts, loaded with more = 1.
     */
    private List<DiscountPraiseInfoBO> moreDiscounts = new ArrayList<DiscountPraiseInfoBO>();
    /**
     * Comment data from the reply-list response. Clicks read ids, names and content from here by
     * the position tapped in the rows-backed list.
     */
    private List<DiscountPraiseInfoBO> comments = new ArrayList<DiscountPraiseInfoBO>();
    /**
     * The same response parsed as the comment adapter's row type. It must keep the same length and
     * order as comments so that a tapped position maps to the right comment.
     */
    private List<DiscountPraiseFindGoodStoreInfoBO> rows = new ArrayList<DiscountPraiseFindGoodStoreInfoBO>();
    /**
     * Kept as a field so that loadComments' callback can notify it.
     */
    private DiscountPraiseFindGoodStoreAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        final DiscountPraiseDiscountAdapter discountAdapter = new DiscountPraiseDiscountAdapter(this, discounts);
        DiscountListLoader.addList(this, R.id.store_discount_lv, discountAdapter);
        final DiscountPraiseMoreDiscountAdapter moreAdapter = new DiscountPraiseMoreDiscountAdapter(this, moreDiscounts);
        DiscountListLoader.addList(this, R.id.store_more_discount_lv, moreAdapter);
        // The two requests run concurrently, and each refreshes only its own adapter.
        loadDiscounts(0, discounts, discountAdapter);
        loadDiscounts(1, moreDiscounts, moreAdapter);
        // Added the same way as DiscountListLoader.addList: full width, zero height and weight 1,
        // so it shares the remaining height equally with the two discount lists.
        ListView commentList = new ListView(this);
        commentList.setId(R.id.store_comment_lv);
        ((ViewGroup) findViewById(R.id.plain_content_tv).getParent()).addView(commentList,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        adapter = new DiscountPraiseFindGoodStoreAdapter(this, rows);
        commentList.setAdapter(adapter);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the list drawn from rows. comments holds the same entries in
                // the same order, so this picks the matching comment.
                DiscountPraiseInfoBO comment = comments.get(position);
                Intent intent = new Intent(DiscountPraiseInfoActivity.this, DiscountPraiseInfoReplyActivity.class);
                intent.putExtra("comment_id", comment.comment_id);
                // The floor label is 1-based: position 0 sends "1楼" and position 2 sends "3楼".
                intent.putExtra("floorNumber", (position + 1) + "楼");
                // louceng_id and reply_user_id both carry the commenter's member id.
                intent.putExtra("louceng_id", comment.comment_memberid);
                intent.putExtra("reply_user_id", comment.comment_memberid);
                intent.putExtra("isLouceng", true);
                intent.putExtra("replay_who", comment.comment_membername);
                intent.putExtra("report_content", comment.comment_content);
                // Request code 11 is the value onActivityResult checks for.
                UiUtil.startActivityForResult(DiscountPraiseInfoActivity.this, intent, 11);
            }
        });
        loadComments();
    }

    @Override
    protected int getTitleRes() {
        return R.string.store_title_store_info;
    }

    /** 这家商家的优惠（more 为 0）或其他商家的优惠（more 为 1） */
    private void loadDiscounts(int more, List<DiscountPraiseInfoBO> rows, final BaseAdapter adapter) {
        // Sends the store_id from the Intent, which is 0 if absent, plus the more flag. The rows
        // parameter shadows the field of the same name, so the list passed in is the one refilled.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("store_id", getIntent().getIntExtra("store_id", 0));
        params.put("more", more);
        DiscountListLoader.load(this, ServiceInterface.getDiscountPraiseInfoList, params,
                new TypeToken<List<DiscountPraiseInfoBO>>() {}.getType(), rows, new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces comments and rows only when both parses of a successful response succeed; otherwise
     * both lists keep their old contents. A result id other than 1 shows the server message, and
     * an unreadable response shows the network toast.
     */
    private void loadComments() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("store_id", getIntent().getIntExtra("store_id", 0));
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getCommentReplyList, params),
                ServiceInterface.getCommentReplyList, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultBO result = JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
                // Only result id 1 counts as success. A null result also falls to the toast
                // branch.
                if (result != null && result.getResultId() == 1) {
                    List<DiscountPraiseInfoBO> list = JsonUtil.fromJson(result.getResultData(),
                            new TypeToken<List<DiscountPraiseInfoBO>>() {}.getType());
                    // A second parse of the same JSON, so the drawn rows and the click data come
                    // from one response and stay aligned.
                    List<DiscountPraiseFindGoodStoreInfoBO> shown = JsonUtil.fromJson(result.getResultData(),
                            new TypeToken<List<DiscountPraiseFindGoodStoreInfoBO>>() {}.getType());
                    // Updating both lists or neither keeps comments and rows the same size.
                    if (list != null && shown != null) {
                        comments.clear();
                        comments.addAll(list);
                        rows.clear();
                        rows.addAll(shown);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    UiUtil.showToast(DiscountPraiseInfoActivity.this, result == null ? "网络刚才在开小差，检查后再试吧" : result.getResultMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                UiUtil.showToast(DiscountPraiseInfoActivity.this, "网络刚才在开小差，检查后再试吧");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the reply page's result: request 11, code 1188 and is_change_comment set to
        // 1. A cancelled or unflagged return leaves the list untouched.
        if (requestCode == 11 && resultCode == 1188 && data != null && data.getIntExtra("is_change_comment", 0) == 1) {
            DiscountPraiseInfoBO changed = (DiscountPraiseInfoBO) data.getSerializableExtra("discountPraiseInfoBo");
            // The changed != null test in the loop condition skips the loop when no object came
            // back. Every comment with a matching id is replaced, not just the first one.
            for (int i = 0; changed != null && i < comments.size(); i++) {
                if (comments.get(i).comment_id == changed.comment_id) {
                    comments.set(i, changed);
                }
            }
            // Reloads whether or not a match was found. The response then overwrites both comments
            // and rows, so the local patch lasts only until the reload arrives.
            loadComments();
        }
    }
}
