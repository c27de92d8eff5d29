/*
 * Shows a paged list of the members subscribed to the member whose id arrives in the
 * "be_member_id" extra, and lets the user subscribe to or unsubscribe from members in that list.
 * initData reads the extras, wires the reload listener and the adapter, then asks for page 1.
 * loadFens fetches pages of 10, and loadNextPage asks for the page after currentPage when the list
 * view wants more. fensList is the one accumulated list that each successful fetch refills or
 * extends and then hands to the adapter. confirmToggleSubscribe, which is public, confirms an
 * unsubscribe first, then toggleSubscribe sends the change and flips is_subscribe on the matching
 * fensList entry.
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
import com.calmevio.zhiputianapp.adapter.FensListAdapter;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.model.MyFensBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的粉丝页面
 */
public class MyFensActivity extends BaseActivity {

    @BindView(R.id.wk_list_view)
    WkListView wkListView;
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;

    /**
     * Adapter fed with fensList after each successful page or subscribe change; its type comes
     * from the "type" extra.
     */
    private FensListAdapter fensAdapter;
    /**
     * Holds every loaded row in page order; page 1 clears it and later pages append, so a position
     * passed to toggleSubscribe indexes this list.
     */
    private List<MyFensBO> fensList = new ArrayList<>();
    /**
     * Number of the last page that returned rows. Only a non-empty result moves it: page 1 resets
     * it to 1 and a later page adds one, which matches loadNextPage always asking for currentPage
     * + 1. Example: with pages 1 and 2 shown, load-more asks for 3, and 3 becomes current only if
     * that page has rows.
     */
    private int currentPage = 1;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it; replaced each time a
     * confirmation is shown.
     */
    private TwoButtonInputDialog confirmDialog;
    /**
     * Member whose subscribers are listed; -1 when the extra is missing, and it is sent in the
     * request as is.
     */
    private int beMemberId;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myfens;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        beMemberId = getIntent().getIntExtra("be_member_id", -1);
        type = getIntent().getIntExtra("type", 0);
        setTitleText("粉丝列表");
        loadDataView.setEmptyText("您还没有粉丝哦");

        loadDataView.setEmptyImage(R.drawable.default_icon_noman);
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View view, int position) {
                // Reload starts again from page 1, which shows the loading layout and replaces the
                // whole list.
                loadFens(1);
            }
        });
        initAdapter();
        loadFens(1);
    }

    private void initAdapter() {
        fensAdapter = new FensListAdapter(activity);
        fensAdapter.setType(type);
        wkListView.setLoadEnable(false);
        // Each load-more request goes through loadNextPage, so the page number always derives from
        // currentPage.
        wkListView.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        wkListView.setAdapter(fensAdapter);
    }

    private void loadFens(final int page) {
        // Only the first page covers the screen with the loading layout; later pages rely on the
        // list footer.
        if (page == 1) {
            loadDataView.showLoading();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("be_member_id", beMemberId);
        map.put("page", page);
        map.put("pagesize", 10);
        ApiClient.sendOkHttp(map, ServiceInterface.SubscribeGetBeSubscribeList, hashCode(),
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The content layout is shown before parsing, so the branches below
                            // switch to the empty, error or login layouts only when needed.
                            loadDataView.showContent();
                            String responseResult = response.body();
                            // An empty body skips decoding and goes to the parser unchanged.
                            if (!TextUtils.isEmpty(responseResult)) {
                                responseResult = RequestCodec.decode(responseResult);
                            }
                            ResultBO resultBO = JsonUtil.fromJson(responseResult, ResultBO.class);
                            if (resultBO != null) {
                                // Result id 1 carries the rows as JSON text in the result data,
                                // parsed into a list of MyFensBO.
                                if (resultBO.getResultId() == 1) {
                                    List<MyFensBO> data = JsonUtil.fromJson(resultBO.getResultData(), new TypeToken<List<MyFensBO>>() {
                                    }.getType());
                                    if (data != null && data.size() > 0) {
                                        if (page == 1) {
                                            currentPage = 1;
                                            fensList.clear();
                                        } else {
                                            currentPage++;
                                        }
                                        fensList.addAll(data);
                                        fensAdapter.setData(fensList);
                                        wkListView.stopLoadMore();
                                        // The more-rows flag comes from PageUtil.hasMore given the
                                        // accumulated row count and the page size 10, not the size
                                        // of this page alone.
                                        wkListView.setHasMore(PageUtil.hasMore(fensList.size(), 10), LoadMoreText.NO_MORE);
                                    } else {
                                        // No rows: on page 1 the empty layout replaces the
                                        // content; on a later page the footer stops and load-more
                                        // is turned off.
                                        if (page == 1) {
                                            loadDataView.showEmpty();
                                        } else {
                                            wkListView.stopLoadMore();
                                            wkListView.setHasMore(false, LoadMoreText.NO_MORE);
                                        }
                                    }
                                } else if (resultBO.getResultId() == -10) {
                                    // Result id -10 shows the login-required layout on page 1
                                    // only, then shows the returned message and opens Login for
                                    // any page.
                                    if (page == 1) {
                                        loadDataView.showLoginRequired();
                                    }
                                    UiUtil.showToast(context, resultBO.getResultMsg());
                                    UiUtil.startActivity(activity, new Intent(context, Login.class));
                                } else {
                                    // Any other result id is handled like an empty result.
                                    if (page == 1) {
                                        loadDataView.showEmpty();
                                    } else {
                                        wkListView.stopLoadMore();
                                        wkListView.setHasMore(false, LoadMoreText.NO_MORE);
                                    }
                                }
                            } else {
                                // A body that parses to no ResultBO shows the error layout on page
                                // 1; a later page stops the footer and turns off load-more.
                                if (page == 1) {
                                    loadDataView.showError();
                                } else {
                                    wkListView.stopLoadMore();
                                    wkListView.setHasMore(false, LoadMoreText.NO_MORE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception while parsing or binding stops the footer on later
                            // pages but leaves the load-more flag as it was.
                            if (page == 1) {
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
                            // A failed first page shows the error layout. A failed later page
                            // ends the footer's loading, so the next page can be asked again.
                            if (page == 1) {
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
        loadFens(currentPage + 1);
    }

    /**
     * Action 1 means unsubscribe and is confirmed first through a two-button dialog; any other
     * action goes straight to toggleSubscribe. position must index fensList, since the success
     * path updates that entry.
     */
    public void confirmToggleSubscribe(final int action, final int memberId, final int position) {
        if (action == 1) {
            confirmDialog = new TwoButtonInputDialog(activity, "确定取消关注该用户吗？", "",
                    "", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    toggleSubscribe(action, memberId, position);
                }
            },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
            confirmDialog.show();
        } else {
            toggleSubscribe(action, memberId, position);
        }
    }

    /**
     * Only the member id is sent; action is used only to decide how the local row changes on
     * success.
     */
    private void toggleSubscribe(final int action, final int memberId, final int position) {
        showLoadingDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("be_member_id", memberId);
        ApiClient.sendOkHttp(map, ServiceInterface.addCancelSubscribe, hashCode(),
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The loading dialog is dismissed in both the success and error
                            // callbacks before anything else happens.
                            dismissLoadingDialog();
                            String responseResult = response.body();
                            if (!TextUtils.isEmpty(responseResult)) {
                                responseResult = RequestCodec.decode(responseResult);
                            }
                            ResultBO resultBO = JsonUtil.fromJson(responseResult, ResultBO.class);
                            if (resultBO != null) {
                                // The returned message is shown for every parsed result, success
                                // or not.
                                showToast(resultBO.getResultMsg());
                                if (resultBO.getResultId() == 1) {
                                    // Action 1 sets is_subscribe to 0 and any other action sets it
                                    // to 1; an out-of-range position throws and lands in the catch
                                    // below, leaving the list unchanged.
                                    if (action == 1) {
                                        fensList.get(position).is_subscribe = 0;
                                    } else {
                                        fensList.get(position).is_subscribe = 1;
                                    }
                                    fensAdapter.setData(fensList);
                                } else if (resultBO.getResultId() == -10) {
                                    // On result -10 only Login opens; the message was already
                                    // shown above.
                                    UiUtil.startActivity(activity, new Intent(context, Login.class));
                                }
                            } else {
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
                            // A network failure dismisses the loading dialog and leaves the row's
                            // subscribe state as it was.
                            dismissLoadingDialog();
                            showToast("网络刚才在开小差，检查后再试吧");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
