/*
 * Searches promotions by keyword. The search button trims the edit text, rejects an empty keyword
 * with a toast, and calls loadPromotions, which posts asynchronously for page 1 and replaces the
 * shared promotions list. Scrolling to the footer or tapping it increments page and runs
 * SearchLoadMoreTask. That task makes a blocking request off the main thread, and its handleResult
 * appends to the same list and clears loadingMore. Both paths read the keyword field, so later
 * pages repeat the last submitted keyword even if the edit text has changed since.
 */
package com.calmevio.zhiputianapp.activity.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseActivity;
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
 * Keyword search over the same promotion list. Nothing loads until a non-empty keyword is
 * submitted. Paging follows the fragment, with the footer's NO_MORE as the end flag, but this
 * plain ListView has no pull-to-refresh and no header row.
 */
public class OnlineStoreActivitiesSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in initView, and used as the context by listeners and inner classes.
     */
    private Activity activity;
    private EditText searchEdit;
    private ImageView clearButton;
    private LoadDataLayout loadDataLayout;
    private ListView listView;
    private View footerView;
    private LinearLayout footerLayout;
    private ProgressBar footerProgress;
    private TextView footerMoreText;
    /**
     * 1-based page number. loadPromotions resets it to 1, and the load-more paths increment it
     * before SearchLoadMoreTask reads it.
     */
    private int page = 1;
    /**
     * 1 while a load-more runs, so further idle scroll events or footer taps don't start another.
     * handleResult resets it.
     */
    private int loadingMore = 0;
    private PromotionAdapter adapter;
    /**
     * The adapter's backing list. loadPromotions clears and refills it, and SearchLoadMoreTask
     * appends to it.
     */
    private List<PromotionBO> promotions = new ArrayList<PromotionBO>();
    /**
     * Only the search button assigns it, with trimmed text. Before any search it is null, and a
     * request sends an empty string.
     */
    private String keyword;

    @Override
    protected void initView() {
        // The content view must be set before initViews looks up its views.
        setContentView(R.layout.activity_online_store_activities_search);
        activity = this;
        initViews();
    }

    private void initViews() {
        findViewById(R.id.onlineStore_activities_search_title_imageback).setOnClickListener(this);
        findViewById(R.id.onlineStore_activities_search_text_search).setOnClickListener(this);
        clearButton = (ImageView)findViewById(R.id.onlineStore_activities_search_title_image_clear);
        searchEdit = (EditText) findViewById(R.id.onlineStore_activities_search_title_edit);
        loadDataLayout = (LoadDataLayout) findViewById(R.id.loadDataView);
        // Retrying from the error or empty state reruns page 1 with the current keyword.
        loadDataLayout.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View v, int status) {
                loadPromotions(false);
            }
        });
        listView = (ListView) findViewById(R.id.onlineStore_activities_search_listview);
        footerView = LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.list_footer);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more_tv);
        // The footer is added before any adapter is set; the adapter is attached only after a
        // successful search.
        listView.addFooterView(footerView);
        adapter = new PromotionAdapter(activity, promotions);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(activity, OnlineStoreActivitiesDetailActivity.class);
                // Uses the position directly because this list has no header row: the first row is
                // i = 0.
                intent.putExtra("store_id", promotions.get(i).store_id);
                UiUtil.startActivity(activity, intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                switch (state) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        // count - 1 is the footer row. For example, 10 items and the footer give a
                        // count of 11, so the check passes when position 10 is visible.
                        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                            if (!footerMoreText.getText().toString().trim().equals(LoadMoreText.NO_MORE) && loadingMore == 0) {
                                // Incremented before the task starts, so requestPage reads the
                                // next page number on the worker thread.
                                page++;
                                footerLayout.setVisibility(View.VISIBLE);
                                footerProgress.setVisibility(View.VISIBLE);
                                new SearchLoadMoreTask().execute();
                                // Set right after execute on the main thread, before handleResult
                                // can clear it.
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

        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap path checks the footer text and loadingMore, like the scroll path.
                if (!footerMoreText.getText().toString().trim().equals(LoadMoreText.NO_MORE) && loadingMore == 0) {
                    page++;
                    footerProgress.setVisibility(View.VISIBLE);
                    // Only the tap path shows LOADING. handleResult replaces it with LOAD_MORE or
                    // NO_MORE.
                    footerMoreText.setText(LoadMoreText.LOADING);
                    new SearchLoadMoreTask().execute();
                    loadingMore = 1;
                }
            }
        });

        // Routed to onClick, which empties the edit text; the text watcher then hides the button.
        clearButton.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the edit has text, so emptying the text
                // hides it here.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.requestFocus();
        // The keyboard request is posted 100 ms after the edit requests focus, so it runs after
        // initViews has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UiUtil.showKeyboard(OnlineStoreActivitiesSearchActivity.this);
            }
        }, 100);
    }

    /**
     * Fetches page 1 for keyword and replaces the list. Unlike the fragment, a short first page
     * does not set NO_MORE. The end shows only when a load-more returns result id 0 or no
     * result.
     */
    private void loadPromotions(boolean isPullRefresh) {
        page = 1;
        // A new search, refresh or clear starts paging again, so the footer leaves NO_MORE.
        footerMoreText.setText(LoadMoreText.LOAD_MORE);
        if (!isPullRefresh) {
            loadDataLayout.showLoading();
        }
        // Same parameter shape as requestPage. prePage is the page size of 10.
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
        ApiClient.postAsync(content, serviceInterface, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                // Runs before parsing, so every successful response leaves the loading state. The
                // branches below may switch to the empty, error or login view.
                loadDataLayout.showContent();
                // An empty response skips decoding and goes to JsonUtil directly. A null ResultBO
                // ends in showError.
                ResultBO resultBO = JsonUtil.fromJson(!TextUtils.isEmpty(responseString) ? RequestCodec.decode(responseString) : responseString, ResultBO.class);
                if (resultBO != null) {
                    if (resultBO.getResultId() == 1) {
                        PromotionBO promotionBO = JsonUtil.fromJson(resultBO.getResultData(), PromotionBO.class);
                        if (promotionBO != null && promotionBO.promotion_list != null && promotionBO.promotion_list.size() > 0) {
                            promotions.clear();
                            promotions.addAll(promotionBO.promotion_list);
                            adapter.notifyDataSetChanged();
                            // Runs on every successful search. The first call attaches the adapter
                            // created in initViews.
                            listView.setAdapter(adapter);
                        } else {
                            // Id 1 with no items shows the empty state and leaves earlier results
                            // in the list.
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
                // No refresh control needs completing here. The error state's reload listener
                // retries the search.
                loadDataLayout.showError();
                UiUtil.showToast(activity, "网络刚才在开小差，检查后再试吧 ");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onlineStore_activities_search_title_imageback:
                UiUtil.finishActivity(activity);
                break;

            case R.id.onlineStore_activities_search_title_image_clear:
                // Only empties the edit. keyword and the shown results stay until the next search.
                searchEdit.setText("");
                break;

            case R.id.onlineStore_activities_search_text_search:
                // Trimmed first, so input of only spaces becomes empty and is rejected below.
                keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    UiUtil.showToast(activity, "请输入关键字！");
                } else {
                    // Hides the keyboard before the loading state covers the list.
                    UiUtil.hideKeyboard(searchEdit);
                    loadPromotions(false);
                }
                break;
        }
    }

    /**
     * doInBackground runs requestPage on a worker thread, and onPostExecute passes the result to
     * handleResult on the main thread.
     */
    private class SearchLoadMoreTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestPage(objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleResult((ResultBO) object);
        }

        /**
         * Same request as loadPromotions but with the current page number. It returns null when
         * the response is empty or fails to parse.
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

        /**
         * Runs on the main thread. Result id 0, or a null result, switches the footer to
         * NO_MORE.
         */
        protected void handleResult(ResultBO resultBO) {
            super.onPostExecute(resultBO);
            if (resultBO != null) {
                if (resultBO.getResultId() == 1) {
                    // Id 1 restores LOAD_MORE even for a short page. For example, if page 2
                    // returns 3 items, the next scroll still requests page 3.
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
                    footerProgress.setVisibility(View.GONE);
                    footerMoreText.setText(LoadMoreText.NO_MORE);
                    adapter.notifyDataSetChanged();
                } else if (resultBO.getResultId() == -10) {
                    // Login required: toasts and opens Login, leaving the footer as it was.
                    UiUtil.showToast(activity, resultBO.getResultMsg());
                    UiUtil.startActivity(activity, new Intent(activity, Login.class));
                }
            } else {
                // A null result comes from an empty or unparseable response.
                footerProgress.setVisibility(View.GONE);
                footerMoreText.setText(LoadMoreText.NO_MORE);
                adapter.notifyDataSetChanged();
                UiUtil.showToast(activity, "网络刚才在开小差，检查后再试吧 ");
            }

            // Cleared after every outcome, so the scroll and tap paths can start another load.
            loadingMore = 0;
        }
    }
}
