/*
 * Lists the users the member follows and lets the member unfollow one. loadAttents asks the
 * getMySubscribeList service for one page of 10 at a time and collects the results in attentList,
 * which is handed to AttentAdapter after each change. Load-more on the WkListView requests the
 * page after the last one that returned data. showCancelDialog asks for confirmation, then posts
 * addCancelSubscribe for the chosen member and, on success, removes that row locally. Page 1
 * drives the full-page loading, empty and error states, while later pages only stop or end
 * load-more.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.commonlibrary.util.PageUtil;
import com.commonlibrary.widget.WkListView;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.adapter.AttentAdapter;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.model.MyAttentBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我关注的
 */

public class MyAttentActivity extends BaseActivity {

    @BindView(R.id.wk_list_view)
    WkListView wkListView;

    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;

    private AttentAdapter adapter;
    /**
     * All loaded pages in display order; every change to it is followed by setData or a reload.
     */
    private List<MyAttentBO> attentList = new ArrayList<>();
    /**
     * Last page that returned items; it only advances when a later page comes back non-empty.
     */
    private int page = 1;
    /**
     * Kept as a field so the button listeners can dismiss it; each call to showCancelDialog
     * replaces it.
     */
    private TwoButtonInputDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myattent;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("关注");
        // Sets the text and image for this screen's empty state.
        loadDataView.setEmptyText("您还没有关注的人哦");
        loadDataView.setEmptyImage(R.drawable.default_icon_noman);
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View view, int position) {
                // A retry from the empty or error page restarts at page 1.
                loadAttents(1);
            }
        });
        initListView();
        loadAttents(1);
    }

    private void initListView() {
        adapter = new AttentAdapter(activity);
        // Load-more starts off, and setHasMore sets it again once a page arrives.
        wkListView.setLoadEnable(false);
        wkListView.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        wkListView.setAdapter(adapter);
    }

    private void loadAttents(final int pageNumber) {
        if (pageNumber == 1) {
            loadDataView.showLoading();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageNumber);
        // The page size of 10 here must match the 10 passed to PageUtil.hasMore below.
        params.put("pagesize", 10);
        ApiClient.sendOkHttp(params, ServiceInterface.getMySubscribeList, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    loadDataView.showContent();
                    String responseContent = response.body();
                    ResultBO resultBO = JsonUtil.fromJson(TextUtils.isEmpty(responseContent) ? responseContent : RequestCodec.decode(responseContent), ResultBO.class);
                    if (resultBO != null) {
                        if (resultBO.getResultId() == 1) {
                            // A TypeToken keeps the list's element type, so the JSON array is
                            // parsed into MyAttentBO items.
                            Type type = new TypeToken<List<MyAttentBO>>() {
                            }.getType();
                            List<MyAttentBO> attentBOs = (List<MyAttentBO>) JsonUtil.fromJson(resultBO.getResultData(), type);
                            if (attentBOs != null && attentBOs.size() > 0) {
                                // Page 1 resets the counter and clears the list, so a reload
                                // replaces it. Later pages advance page only after items arrive,
                                // so a failed load-more retries the same number.
                                if (pageNumber == 1) {
                                    page = 1;
                                    attentList.clear();
                                } else {
                                    page++;
                                }
                                attentList.addAll(attentBOs);
                                adapter.setData(attentList);
                                wkListView.stopLoadMore();
                                // hasMore is given the total count of all loaded items, not this
                                // page's count, together with the page size.
                                wkListView.setHasMore(PageUtil.hasMore(attentList.size(), 10), LoadMoreText.NO_MORE);
                            } else {
                                // On an empty page, the first page shows the empty state, while a
                                // later one calls stopLoadMore and marks the list as having no
                                // more.
                                if (pageNumber == 1) {
                                    loadDataView.showEmpty();
                                } else {
                                    wkListView.stopLoadMore();
                                    wkListView.setHasMore(false, LoadMoreText.NO_MORE);
                                }
                            }
                        } else if (resultBO.getResultId() == -10) {
                            // The login-required state replaces only page 1; for any page the
                            // server message is toasted and the login screen opened.
                            if (pageNumber == 1) {
                                loadDataView.showLoginRequired();
                            }

                            UiUtil.showToast(context, resultBO.getResultMsg());
                            UiUtil.startActivity(activity, new Intent(context, Login.class));
                        } else {
                            if (pageNumber == 1) {
                                loadDataView.showEmpty();
                            } else {
                                wkListView.stopLoadMore();
                                wkListView.setHasMore(false, LoadMoreText.NO_MORE);
                            }
                        }
                    } else {
                        if (pageNumber == 1) {
                            loadDataView.showError();
                        } else {
                            wkListView.stopLoadMore();
                            wkListView.setHasMore(false, LoadMoreText.NO_MORE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a parse or view failure, a later page only calls stopLoadMore and
                    // leaves hasMore unchanged.
                    if (pageNumber == 1) {
                        loadDataView.showError();
                    } else {
                        wkListView.stopLoadMore();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    if (pageNumber == 1) {
                        loadDataView.showError();
                    } else {
                        wkListView.stopLoadMore();
                    }
                    showToast("网络刚才在开小差，检查后再试吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadNextPage() {
        loadAttents(page + 1);
    }

    /**
     * memberId is sent as be_member_id. position is read only when the success response arrives,
     * so at that time it must still index the same row of attentList.
     */
    public void showCancelDialog(final int memberId, final int position) {
        dialog = new TwoButtonInputDialog(activity, "确定取消关注该用户吗？", "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog closes and a loading dialog shows while the request runs;
                // both callbacks dismiss it.
                dialog.dismiss();
                showLoadingDialog();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("be_member_id", memberId);
                ApiClient.sendOkHttp(params, ServiceInterface.addCancelSubscribe, MyAttentActivity.this.hashCode(), new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            dismissLoadingDialog();
                            String responseContent = response.body();
                            ResultBO resultBO = JsonUtil.fromJson(TextUtils.isEmpty(responseContent) ? responseContent : RequestCodec.decode(responseContent), ResultBO.class);
                            if (resultBO != null) {
                                // The server's message is toasted for every parsed result, success
                                // or not.
                                showToast(resultBO.getResultMsg());
                                if (resultBO.getResultId() == 1) {
                                    attentList.remove(position);
                                    // Removing the last row reloads page 1, which either shows the
                                    // empty state or fetches the remaining follows from the
                                    // server; otherwise the shortened list is handed back to the
                                    // adapter.
                                    if (attentList.size() <= 0) {
                                        loadAttents(1);
                                    } else {
                                        adapter.setData(attentList);
                                    }
                                } else if (resultBO.getResultId() == -10) {
                                    // On -10 only the login screen opens, since the message was
                                    // already toasted above.
                                    UiUtil.startActivity(activity, new Intent(context, Login.class));
                                }
                            } else {
                                // An empty or unparseable response shows a generic failure toast.
                                showToast("操作失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        try {
                            dismissLoadingDialog();
                            showToast("网络刚才在开小差，检查后再试吧");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only closes the dialog; nothing is sent.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
