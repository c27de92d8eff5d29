/*
 * Shows promotions from getPromotionList in a pull-to-refresh list, with a footer that fetches
 * further pages when scrolled to or tapped. onCreateView builds the view once and loads page 1
 * through loadPromotions. loadPromotions posts asynchronously and replaces the shared promotions
 * list that the adapter reads. Later pages go through LoadMoreTask, which makes a blocking request
 * off the main thread and appends to the same list. The scroll and tap handlers share page,
 * loadingMore and the footer text with that task: they increment page before starting it, and
 * handleResult clears loadingMore when it finishes.
 */
package com.calmevio.zhiputianapp.activity.onlinestore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseFragment;
import com.calmevio.zhiputianapp.model.PromotionBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists promotions from getPromotionList, ten per page, with pull-to-refresh and a footer that
 * loads the next page. The footer text doubles as the "no more pages" flag: once it reads
 * NO_MORE, neither scrolling nor a footer tap requests another page.
 */
public class OnlineStoreActivitiesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached from getActivity on the first onCreateView, and used as the context for inflation,
     * intents and toasts.
     */
    private FragmentActivity activity;
    /**
     * Kept across onCreateView calls so that a recreated view returns the same layout without
     * reloading. It is null only before the first call.
     */
    private View rootView;
    private EditText searchEdit;
    private ImageView clearButton;
    private LoadDataLayout loadDataLayout;
    private RelativeLayout searchLayout;
    private TextView titleText;
    private PullToRefreshListView listView;
    private View footerView;
    private LinearLayout footerLayout;
    private ProgressBar footerProgress;
    private TextView footerMoreText;
    /**
     * 1-based page number sent as "page". loadPromotions resets it to 1, and the load-more paths
     * increment it before the task reads it, so the first footer load requests page 2.
     */
    private int page = 1;
    /**
     * 1 while a load-more runs, so further idle scroll events or footer taps don't start a second
     * one. handleResult sets it back to 0.
     */
    private int loadingMore = 0;
    private PromotionAdapter adapter;
    /**
     * Mutated in place: loadPromotions clears and refills it and LoadMoreTask appends to it, each
     * followed by notifyDataSetChanged on the adapter built from it.
     */
    private List<PromotionBO> promotions = new ArrayList<PromotionBO>();
    private ProgressBar progressBar;
    private LinearLayout footerLayoutContainer;
    private boolean resetFlag = true;
    /**
     * Sent as "keyword", with null sent as an empty string. Within this class only the cancel
     * button assigns it.
     */
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, wiring and the first load happen once per fragment instance, so the list
        // contents and page survive a view recreation.
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_online_store_activities, container, false);
            initViews();
            // false shows the full-screen loading state, because no pull gesture is in progress.
            loadPromotions(false);
        }

        return rootView;
    }

    private void initViews() {
        loadDataLayout = (LoadDataLayout) rootView.findViewById(R.id.loadDataView);

        // Retrying from the error or empty state reruns the first-page load with the loading state
        // shown.
        loadDataLayout.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View v, int status) {
                loadPromotions(false);
            }
        });

        rootView.findViewById(R.id.onlinestore_activities_titlebar_image_leftback).setOnClickListener(this);
        rootView.findViewById(R.id.onlinestore_activities_titlebar_image_search).setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.onlinestore_activities_titlebar_text_titlename);
        clearButton = (ImageView)rootView.findViewById(R.id.onlinestore_activities_titlebar_image_cancel);
        searchEdit = (EditText) rootView.findViewById(R.id.onlinestore_activities_titlebar_edit_search);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.onlinestore_activities_titlebar_relative_searchlayout);
        clearButton.setOnClickListener(this);
        titleText.setText("天天活动");
        listView = (PullToRefreshListView) rootView.findViewById(R.id.onlinestore_activities_listview);
        // Turns off the library's over-scroll refresh behavior; refresh still comes from the pull
        // gesture handled by onRefresh below.
        listView.setPullToRefreshOverScrollEnabled(false);
        // Inflated with no parent because it is added as a list footer row rather than into a
        // layout.
        footerView = LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.list_footer);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more_tv);
        // The footer is added before any adapter is set; setAdapter runs only after the first
        // successful load.
        listView.getRefreshableView().addFooterView(footerView);
        adapter = new PromotionAdapter(activity, promotions);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(activity, OnlineStoreActivitiesDetailActivity.class);
                // Subtracts one because the position counts the pull-to-refresh header row. For
                // example, tapping the first promotion gives i = 1, which maps to index 0.
                intent.putExtra("store_id", promotions.get(i-1).store_id);
                UiUtil.startActivity(activity, intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                switch (state) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        // The last visible position equals count - 1 only when the footer row is
                        // on screen, because the count includes the header and footer. For
                        // example, a header, 10 items and the footer give a count of 12, so the
                        // check passes when position 11 shows.
                        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                            if (!footerMoreText.getText().toString().trim().equals(LoadMoreText.NO_MORE) && loadingMore == 0) {
                                // Incremented before the task starts, so requestPage reads the
                                // next page number on the worker thread.
                                page++;
                                footerLayout.setVisibility(View.VISIBLE);
                                footerProgress.setVisibility(View.VISIBLE);
                                new LoadMoreTask().execute();
                                // Both handlers and handleResult run on the main thread. Setting
                                // the flag right after execute therefore happens before
                                // handleResult can clear it.
                                loadingMore = 1;
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Reloads page 1 without the full-screen loading view. onRefreshComplete in both
                // callbacks ends the pull animation.
                loadPromotions(true);
            }
        });

        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap path requests the next page when the footer does not say there is no
                // more and no load-more is already running.
                if (!footerMoreText.getText().toString().trim().equals(LoadMoreText.NO_MORE) && loadingMore == 0) {
                    page++;
                    footerProgress.setVisibility(View.VISIBLE);
                    // Only the tap path shows LOADING; the scroll path leaves the text as it is.
                    // handleResult sets the text back to LOAD_MORE or to NO_MORE.
                    footerMoreText.setText(LoadMoreText.LOADING);
                    new LoadMoreTask().execute();
                    loadingMore = 1;
                }
            }
        });
    }

    /**
     * Reloads page 1 and replaces the whole list. A pull refresh skips the loading state because
     * the pull header already shows progress.
     */
    private void loadPromotions(boolean isPullRefresh) {
        page = 1;
        // A new search, refresh or clear starts paging again, so the footer leaves NO_MORE.
        footerMoreText.setText(LoadMoreText.LOAD_MORE);
        if (!isPullRefresh) {
            loadDataLayout.showLoading();
        }
        // Has the same shape as requestPage's parameters. prePage 10 is the page size that the
        // fewer-than-10 check below relies on.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (keyword != null) {
            params.put("keyword", keyword);
        } else {
            params.put("keyword", "");
        }

        params.put("page", page);
        params.put("prePage", 10);

        ServiceInterface serviceInterface = ServiceInterface.getPromotionList;
        // The request body is encoded for this service, and the response is decoded with
        // RequestCodec.decode before JSON parsing.
        String content = RequestCodec.encode(serviceInterface, params);
        ApiClient.postAsync(content, serviceInterface, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                // These run before parsing, so every successful response clears the loading and
                // pull states. The branches below may then switch to the empty, error or login
                // view.
                loadDataLayout.showContent();
                listView.onRefreshComplete();
                // An empty response skips decoding and goes straight to JsonUtil. A null ResultBO
                // ends in showError.
                ResultBO resultBO = JsonUtil.fromJson(!TextUtils.isEmpty(responseString) ? RequestCodec.decode(responseString) : responseString, ResultBO.class);
                if (resultBO != null) {
                    // Result id 1 carries data, 0 means empty and -10 means login is required. Any
                    // other id leaves the content view shown by the earlier call.
                    if (resultBO.getResultId() == 1) {
                        PromotionBO promotionBO = JsonUtil.fromJson(resultBO.getResultData(), PromotionBO.class);
                        if (promotionBO != null && promotionBO.promotion_list != null && promotionBO.promotion_list.size() > 0) {
                            promotions.clear();
                            promotions.addAll(promotionBO.promotion_list);
                            adapter.notifyDataSetChanged();
                            // Runs on every successful first-page load. The first call is what
                            // attaches the adapter created in initViews.
                            listView.setAdapter(adapter);
                            // Fewer than 10 rows means this was the only page. For example, 7
                            // items switch the footer to NO_MORE.
                            if (promotionBO.promotion_list.size() < 10) {
                                footerProgress.setVisibility(View.GONE);
                                footerMoreText.setText(LoadMoreText.NO_MORE);
                            }
                        } else {
                            // Id 1 with no items shows the empty state but leaves the previous
                            // promotions in the list.
                            loadDataLayout.showEmpty();
                        }
                    } else if (resultBO.getResultId() == 0) {
                        loadDataLayout.showEmpty();
                    } else if (resultBO.getResultId() == -10) {
                        // Shows the login-required state, toasts the server message and opens
                        // Login.
                        loadDataLayout.showLoginRequired();
                        UiUtil.showToast(activity, resultBO.getResultMsg());
                        UiUtil.startActivity(activity, new Intent(activity, Login.class));
                    }
                } else {
                    loadDataLayout.showError();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The error state's reload listener retries with loadPromotions(false).
                loadDataLayout.showError();
                listView.onRefreshComplete();
                UiUtil.showToast(activity, "网络刚才在开小差，检查后再试吧 ");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onlinestore_activities_titlebar_image_leftback:
                UiUtil.finishActivity(activity);
                break;

            case R.id.onlinestore_activities_titlebar_image_cancel:
                // Collapses the search bar back to the title and reloads page 1 with the keyword
                // set to an empty string.
                resetFlag = true;
                searchEdit.setText("");
                searchLayout.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                keyword = "";
                loadPromotions(false);
                break;

            case R.id.onlinestore_activities_titlebar_image_search:
                UiUtil.startActivity(activity, new Intent(activity, OnlineStoreActivitiesSearchActivity.class));
                break;
        }
    }

    /**
     * doInBackground runs requestPage on a worker thread, and onPostExecute hands the result to
     * handleResult on the main thread.
     */
    private class LoadMoreTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestPage(objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleResult((ResultBO) object);
        }

        /**
         * Builds the same parameters as loadPromotions, using the current page value. It returns
         * null when the response is empty or fails to parse.
         */
        protected ResultBO requestPage(Object[] objects) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            if (keyword != null) {
                params.put("keyword", keyword);
            } else {
                params.put("keyword", "");
            }

            params.put("page", page);
            params.put("prePage", 10);

            ServiceInterface serviceInterface = ServiceInterface.getPromotionList;
            String content = RequestCodec.encode(serviceInterface, params);
            // postSync blocks until the response arrives, which is why this runs in
            // doInBackground.
            String responseString = ApiClient.postSync(content, serviceInterface);

            ResultBO resultBO = JsonUtil.fromJson(!TextUtils.isEmpty(responseString) ? RequestCodec.decode(responseString) : responseString, ResultBO.class);
            return resultBO;
        }

        protected void handleResult(ResultBO resultBO) {
            super.onPostExecute(resultBO);
            if (resultBO != null) {
                if (resultBO.getResultId() == 1) {
                    // Id 1 sets the footer back to LOAD_MORE even for a short page. For example,
                    // if page 2 returns 3 items, the next scroll still requests page 3; paging
                    // ends only on id 0 or a null result.
                    footerProgress.setVisibility(View.GONE);
                    footerMoreText.setText(LoadMoreText.LOAD_MORE);
                    PromotionBO promotionBO = JsonUtil.fromJson(resultBO.getResultData(), PromotionBO.class);
                    if (promotionBO != null && promotionBO.promotion_list != null && promotionBO.promotion_list.size() > 0) {
                        promotions.addAll(promotionBO.promotion_list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Nothing is appended. page stays incremented and the footer stays at
                        // LOAD_MORE.
                        UiUtil.showToast(activity, "暂无数据");
                    }
                } else if (resultBO.getResultId() == 0) {
                    // Id 0 marks the end, so both the scroll path and the tap path stop requesting
                    // pages.
                    footerProgress.setVisibility(View.GONE);
                    footerMoreText.setText(LoadMoreText.NO_MORE);
                    adapter.notifyDataSetChanged();
                } else if (resultBO.getResultId() == -10) {
                    // Login required: toasts and opens Login without changing the footer.
                    UiUtil.showToast(activity, resultBO.getResultMsg());
                    UiUtil.startActivity(activity, new Intent(activity, Login.class));
                }
            } else {
                // A null result also sets NO_MORE, so paging stops until loadPromotions resets the
                // footer.
                footerProgress.setVisibility(View.GONE);
                footerMoreText.setText(LoadMoreText.NO_MORE);
                adapter.notifyDataSetChanged();
                UiUtil.showToast(activity, "网络刚才在开小差，检查后再试吧 ");
            }

            // Cleared after every outcome, so another load-more can start.
            loadingMore = 0;
        }
    }
}
