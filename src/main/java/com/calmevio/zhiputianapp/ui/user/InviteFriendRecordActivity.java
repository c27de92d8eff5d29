/*
 * Shows the invite reward history as a paged list grouped by day, along with the total reward.
 * loadRecords asks the InvitationGetLog service for one page of 10 and flattens the returned day
 * groups into records. It puts a date header item (type 1) before each date not yet in the list,
 * followed by that day's entries, and the adapter draws headers and entries from that same list.
 * The page field holds the last page that returned entries, and load-more asks for the next one. A
 * request for page 1 resets the list and drives the full-page loading, empty and error states,
 * while later pages only turn load-more on or off.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreListener;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.model.InvitationFriendRecordBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请记录
 */

public class InviteFriendRecordActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerViewWithFooter recyclerview;

    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;

    @BindView(R.id.tv_gold_num)
    TextView tvGoldNum;//总奖励惠币

    /**
     * Flat list shared with the adapter, holding date headers and entry items in display order; it
     * is changed in place, so the adapter is told through notifyDataSetChanged.
     */
    private List<InvitationFriendRecordBO> records = new ArrayList<>();
    private CommonAdapter<InvitationFriendRecordBO> adapter;
    /**
     * Last page whose entries were added; it changes only on a successful, non-empty response.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_record;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitle();
        initViews();
        loadRecords(1);
    }

    private void initTitle() {
        setTitleText("邀请记录");
    }

    private void initViews() {
        // A retry from the empty or error page always starts over at page 1.
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View view, int position) {
                loadRecords(1);
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        // The adapter keeps this same list instance, so records must be cleared and refilled,
        // never reassigned.
        adapter = new CommonAdapter<InvitationFriendRecordBO>(context, R.layout.item_myhuibi, records) {
            @Override
            protected void convert(ViewHolder holder, InvitationFriendRecordBO invitationFriendRecordBO, int position) {
                bindRecord(holder, invitationFriendRecordBO, position);
            }

            protected void bindRecord(ViewHolder holder, InvitationFriendRecordBO record, int position) {
                // Type 1 items are the date headers built in loadRecords; they show only the date
                // row.
                if (record.type == 1) {//日期项
                    holder.getView(R.id.time_layout).setVisibility(View.VISIBLE);
                    holder.getView(R.id.detail_layout).setVisibility(View.GONE);
                    holder.getView(R.id.view_line).setVisibility(View.GONE);
                    holder.setText(R.id.time_tv, record.date);
                } else {//详情项
                    holder.getView(R.id.time_layout).setVisibility(View.GONE);
                    holder.getView(R.id.detail_layout).setVisibility(View.VISIBLE);

                    holder.setText(R.id.detail_time_tv, record.add_time);
                    holder.setText(R.id.detail_type_tv, record.message);

                    // A num containing "+" is drawn red and any other non-empty num green, so "+5"
                    // is red and "-3" green. An empty or null num is shown as a red "0".
                    if (!TextUtils.isEmpty(record.num)) {
                        if (record.num.contains("+")) {//获取
                            holder.setTextColor(R.id.detail_coin_num_tv, Color.parseColor("#FF2200"));
                            holder.setText(R.id.detail_coin_num_tv, record.num);
                        } else {//减少
                            holder.setTextColor(R.id.detail_coin_num_tv, Color.parseColor("#37CD00"));
                            holder.setText(R.id.detail_coin_num_tv, record.num);
                        }
                    } else {
                        holder.setTextColor(R.id.detail_coin_num_tv, Color.parseColor("#FF2200"));
                        holder.setText(R.id.detail_coin_num_tv, "0");
                    }

                    //判断横线是否显示
                    if (position + 1 < records.size()) {//当前这条不是列表中最后一条
                        if (records.get(position + 1) != null && record.type == records.get(position + 1).type) {//并且该条和当前这条是同一天的数据
                            holder.setVisible(R.id.view_line, true);
                        } else {
                            holder.setVisible(R.id.view_line, false);
                        }
                    } else {//当前这条就是列表中最后一条
                        holder.setVisible(R.id.view_line, false);
                    }
                }
            }
        };
        recyclerview.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        recyclerview.setAdapter(adapter);
    }

    private void loadRecords(final int pageNumber) {
        if (pageNumber == 1) {
            // Only the first page covers the screen with a loader; later pages keep the current
            // list visible.
            loadDataView.showLoading();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageNumber);
        params.put("prePage", 10);
        ApiClient.sendOkHttp(params, ServiceInterface.InvitationGetLog, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    loadDataView.showContent();
                    String responseContent = response.body();
                    // An empty body goes to JsonUtil unchanged; a non-empty one is decoded by
                    // RequestCodec first.
                    ResultBO resultBO = JsonUtil.fromJson(TextUtils.isEmpty(responseContent) ? responseContent : RequestCodec.decode(responseContent), ResultBO.class);
                    if (resultBO != null) {
                        if (resultBO.getResultId() == 1) {
                            InvitationFriendRecordBO record = JsonUtil.fromJson(resultBO.getResultData(), InvitationFriendRecordBO.class);
                            if (record != null) {
                                // The total is rewritten on every successful page, not just the
                                // first.
                                tvGoldNum.setText("总奖励数" + record.gold + "惠币");
                                if (record.log_list != null && record.log_list.size() > 0) {
                                    // Page 1 resets the counter and clears the list, so a reload
                                    // replaces the data. Later pages bump page only here, after
                                    // entries have arrived, so a failed next-page request asks for
                                    // the same number again.
                                    if (pageNumber == 1) {
                                        page = 1;
                                        records.clear();
                                    } else {
                                        page++;
                                    }
                                    boolean exist = false;
                                    int currentCount = 0;
                                    // Each day group is matched against every date already in
                                    // records, so a day split across two pages gets only one
                                    // header. For example, if page 1 ends with entries of a date
                                    // and page 2 starts with the same date, no new header is added
                                    // and the page 2 entries are appended right after the page 1
                                    // ones.
                                    for (InvitationFriendRecordBO date : record.log_list) {
                                        exist = false;
                                        for (InvitationFriendRecordBO recordData : records) {
                                            if (date.date.equals(recordData.date)) {
                                                exist = true;
                                                break;
                                            }
                                        }
                                        if (!exist) {//日期项不存在
                                            InvitationFriendRecordBO dateBO = new InvitationFriendRecordBO();
                                            dateBO.date = date.date;
                                            dateBO.type = 1;
                                            records.add(dateBO);
                                        }

                                        // currentCount counts only entries, not headers, so the
                                        // load-more check below compares real items with the page
                                        // size.
                                        if (date.list != null) {
                                            currentCount += date.list.size();
                                            for (InvitationFriendRecordBO recordData : date.list) {
                                                records.add(recordData);
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // currentCount is the page total over all day groups. For
                                    // example, days with 6 and 4 entries give 10, and load-more
                                    // stays on.
                                    recyclerview.setLoadMoreEnable(currentCount == 10);
                                    if (pageNumber == 1) {
                                        // A fresh first page returns the view to the top.
                                        recyclerview.scrollToPosition(0);
                                    }
                                } else {
                                    // With no day groups, the first page shows the empty state,
                                    // while a later page just turns load-more off.
                                    if (pageNumber == 1) {
                                        loadDataView.showEmpty();
                                    } else {
                                        recyclerview.setLoadMoreEnable(false);
                                    }
                                }
                            } else {
                                if (pageNumber == 1) {
                                    loadDataView.showEmpty();
                                } else {
                                    recyclerview.setLoadMoreEnable(false);
                                }
                            }
                        } else if (resultBO.getResultId() == -10) {
                            // A login failure shows the login-required state only on page 1, but
                            // the toast and the login screen are launched for any page.
                            if (pageNumber == 1) {
                                loadDataView.showLoginRequired();
                            }

                            UiUtil.showToast(context, resultBO.getResultMsg());
                            UiUtil.startActivity(activity, new Intent(context, Login.class));
                        } else {
                            if (pageNumber == 1) {
                                loadDataView.showEmpty();
                            } else {
                                recyclerview.setLoadMoreEnable(false);
                            }
                        }
                    } else {
                        if (pageNumber == 1) {
                            loadDataView.showError();
                        } else {
                            recyclerview.setLoadMoreEnable(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse or view failure, later pages leave the list and the load-more
                    // setting as they were.
                    if (pageNumber == 1) {
                        loadDataView.showError();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    // A network failure on page 1 shows the error state; on any page a toast is
                    // shown.
                    if (pageNumber == 1) {
                        loadDataView.showError();
                    }
                    showToast("网络刚才在开小差，检查后再试吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadNextPage() {
        // Asks for the page after the last one that returned entries.
        loadRecords(page + 1);
    }
}
