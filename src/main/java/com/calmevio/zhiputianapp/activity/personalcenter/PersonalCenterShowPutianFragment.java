/*
 * Shows one member's posts in a paged ListView and lets the user subscribe to authors, like posts,
 * share them and play their videos. loadData fetches the first page and replaces the list.
 * LoadMoreTask appends later pages when the footer is tapped or the list settles at the bottom;
 * page and loadingMore link those two triggers to the task. Adapter callbacks and network replies
 * change the shared items list on the main thread, then call notifyDataSetChanged. setMemberParams
 * must run before the view is created, because initViews hands displayMetrics to the adapter and
 * every request sends memberId.
 */
package com.calmevio.zhiputianapp.activity.personalcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonlibrary.util.LogUtil;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.ShareActivity;
import com.calmevio.zhiputianapp.activity.showputian.ShowPutianShareDialog;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianAdapter;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianMainFragment;
import com.calmevio.zhiputianapp.base.BaseFragment;
import com.calmevio.zhiputianapp.basenew.HostLifecycleListener;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.views.SspVideoTextureView;
import com.calmevio.zhiputianapp.widget.MediaController;
import com.calmevio.zhiputianapp.widget.praiseView.ThumbsUpCountView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的 显吧 fragment
 */

public class PersonalCenterShowPutianFragment extends BaseFragment implements ShowPutianAdapter.ShowPutianVideoCallback, HostLifecycleListener {

    /**
     * Built once by onCreateView and then reused, so later view creations return the same list and
     * do not reload it.
     */
    private View rootView;
    /**
     * Activity taken when the view is first built; it is the context for the adapter, toasts and
     * intents.
     */
    private FragmentActivity viewActivity;
    /**
     * Switches between loading, content, empty, error and login-required states, but only for the
     * first-page load; later pages report their progress through the footer.
     */
    LoadDataLayout loadDataLayout;
    private ListView listView;

    private View footerView;
    private LinearLayout footerLayout;
    private TextView footerMoreText;
    private ProgressBar footerProgress;
    /**
     * Footer text as inflated, put back after each page load so the footer looks idle again; only
     * the NO_MORE text stops further loads.
     */
    private CharSequence footerIdleText;
    /**
     * Guard that lets only one LoadMoreTask run at a time; both triggers set it before execute and
     * onPageLoaded clears it.
     */
    private boolean loadingMore;
    /**
     * Sent as be_member_id on every page request, so it chooses whose posts are listed.
     */
    private int memberId;
    /**
     * Each field holds the last object showPraiseToast built for its colour, and the success
     * handlers use it right after that call.
     */
    private com.ufreedom.uikit.g orangeToast, blueToast;
    private ShowPutianShareDialog shareDialog;
    private DisplayMetrics displayMetrics;
    /**
     * Row index of the post last opened; onResume uses it to apply the counts that changed on the
     * detail screen.
     */
    private int clickedPosition;
    /**
     * True only while this fragment resumed a paused video in onPageSelected, so onPageUnselected
     * pauses only that video.
     */
    private boolean playing;
    /**
     * Set once the views and adapter exist; the host hooks and video methods return early before
     * that, because the adapter is still null.
     */
    private boolean initialized;
    //分页
    private int page = 1;
    private ShowPutianAdapter adapter;
    /**
     * The same list object is passed to the adapter, so adding, clearing or editing entries here
     * changes what it shows once notified.
     */
    private List<ShowPutianMainBO> items = new ArrayList<>();
    /**
     * Adapter row of the current video, or -1 when none; onScroll resets it when that row scrolls
     * out of view.
     */
    private int playPosition = -1;
    /**
     * Bound to the looper of the thread that builds the fragment; findAndPlayNext uses it to post
     * a delayed refresh.
     */
    private Handler handler = new Handler();
    /**
     * Taken in onCreate; used to start the login and share screens from network callbacks.
     */
    protected FragmentActivity attachedActivity;

    /**
     * Must run before the view is created. It also sets the static
     * ShowPutianMainFragment.scrollSettled flag, which code outside this class can read.
     */
    public void setMemberParams(int memberId, DisplayMetrics displayMetrics) {
        this.memberId = memberId;
        this.displayMetrics = displayMetrics;
        ShowPutianMainFragment.scrollSettled = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachedActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds and loads only on the first call for this instance; initialized is set before
        // loadData so host hooks work while the first page is still loading.
        if (rootView == null) {
            viewActivity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_personal_center_show_putian, container, false);
            initViews();
            initialized = true;
            loadData();
        }
        return rootView;
    }

    private void initViews() {
        loadDataLayout = (LoadDataLayout) rootView.findViewById(R.id.loadDataView);
        loadDataLayout.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View view, int status) {
                loadData();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.personal_listview);
        // The footer is added before setAdapter, because on older platform versions ListView
        // accepts footers only before an adapter is set.
        footerView = LayoutInflater.from(viewActivity).inflate(R.layout.list_footer, null);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.list_footer);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more_tv);
        footerIdleText = footerMoreText.getText();
        listView.addFooterView(footerView);
        // The final false and the setDisplayMode(2) call below configure the adapter; their effect
        // is inside ShowPutianAdapter.
        adapter = new ShowPutianAdapter(viewActivity, items, displayMetrics, false);
        adapter.setItemListener(new ShowPutianAdapter.ShowPutianItemListener() {
            @Override
            public void onSubscribeWithView(ShowPutianMainBO item, boolean show, ThumbsUpCountView thumbsUpCountView) {
                subscribeAndRefresh(item, show, thumbsUpCountView);
            }

            @Override
            public void onPraise(ShowPutianMainBO item, boolean praise, ThumbsUpCountView countView, boolean fullScreen, float x, float y) {
                praiseNews(item, praise, countView, fullScreen, x, y);
            }

            @Override
            public void onShare(ShowPutianMainBO item) {
                // The list view is the anchor for the share popup.
                showShareMenu(listView, item.shareTitle, item.shareText, item.img_url, item.link_url);
            }

            @Override
            public void onSubscribe(ShowPutianMainBO item, boolean b) {
                updateSubscribe(item, b);
            }
        });
        // Video events from the adapter come back through this fragment's ShowPutianVideoCallback
        // methods further down.
        adapter.setVideoCallback(this);
        adapter.setDisplayMode(2);
        // setShowFooter(true) dropped: the feed's adapter has no footer form (the list has its own footer)
        listView.setAdapter(adapter);

        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap starts a load only when no load is running and the footer does not read
                // NO_MORE; the footer text itself is the end-of-list state.
                if (!loadingMore && !footerMoreText.getText().toString().trim().equals(LoadMoreText.NO_MORE)) {
                    // page is bumped before the task starts because fetchPage reads the field on
                    // the background thread. It is rolled back if the request fails.
                    loadingMore = true;
                    page++;
                    footerProgress.setVisibility(View.VISIBLE);
                    footerMoreText.setText(LoadMoreText.LOADING);
                    new LoadMoreTask().execute();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so this holds only once the footer row is on
                    // screen, for example 20 posts plus footer gives a count of 21 with the last
                    // visible position at 20.
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        //上面条件是判断时底部，是否该加载了？
                        if (!loadingMore && !footerMoreText.getText().toString().trim().equals(LoadMoreText.NO_MORE)) {

                            loadingMore = true;
                            page++;
                            // Unlike the tap path, this path also makes the footer layout visible.
                            footerLayout.setVisibility(View.VISIBLE);
                            footerProgress.setVisibility(View.VISIBLE);
                            footerMoreText.setText(LoadMoreText.LOADING);
                            new LoadMoreTask().execute();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visibleItemCount, int totalItemCount) {
                // Stops the video once its row leaves the visible window. With first = 5 and
                // visibleItemCount = 4, last becomes 8; row 4 still counts as visible because 4 +
                // 1 >= 5, but row 9 stops playback and sets playPosition to -1.
                if (playPosition != -1 && adapter != null) {
                    int p = playPosition, last = first + visibleItemCount;
                    LogUtil.log("strbody", "playPosition = " + p + "; first = " + first + "; last = " + last);

                    if (playPosition + 1 >= first && playPosition <= --last) {
                    } else {
                        adapter.stopPlaying();
                        playPosition = -1;
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // No header views are added, so the clicked position is also the index into items.
                // App.backFromDetail tells onResume that the next resume follows a return from the
                // detail screen.
                clickedPosition = i;
                App.backFromDetail = true;
                Intent intent = new Intent(viewActivity, ShowPutianDetialActivityNew.class);
                intent.putExtra("data", items.get(i).getId());
                UiUtil.startActivity(viewActivity, intent);
            }
        });
    }

    /**
     * Builds a new object each call, orange (#FF6600) when the flag is true and blue (#208BDD)
     * otherwise, stores it in the matching field and calls a() on it. Callers then call a(view) on
     * that field, so this method must run first.
     */
    private void showPraiseToast(boolean orange) {
        if (orange) {
            orangeToast = new com.ufreedom.uikit.g.a(viewActivity)
                    .c(Color.parseColor("#FF6600"))
                    .d(40)
                    .a("+1")
                    .a(16)
                    .b(-42)
                    .a(new com.ufreedom.uikit.a.d())
                    .i();
            orangeToast.a();
        } else {
            blueToast = new com.ufreedom.uikit.g.a(viewActivity)
                    .c(Color.parseColor("#208BDD"))
                    .d(40)
                    .a("+1")
                    .a(16)
                    .b(-42)
                    .a(new com.ufreedom.uikit.a.d())
                    .i();
            blueToast.a();
        }
    }

    //关注或取消关注
    private void subscribeAndRefresh(final ShowPutianMainBO item, final boolean b, final ThumbsUpCountView thumbsUpCountView) {
        // Logged-out users get a toast and the login screen, and no request is sent.
        if (!isLoggedIn()) {
            showToast("请先登录");
            goToLogin();
            return;
        }

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("be_member_id", item.userId);

        // The reply body is decoded only when it is non-empty; an empty body goes straight to
        // JsonUtil, and a null parse result shows the failure toast.
        ApiClient.sendOkHttp(paramMap, ServiceInterface.addCancelSubscribe, this.hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String returnString = response.body();
                    if (!TextUtils.isEmpty(returnString)) {
                        returnString = RequestCodec.decode(returnString);
                    }
                    ResultBO result = JsonUtil.fromJson(returnString, ResultBO.class);
                    if (result != null) {
                        // A resultId of 1 means success. Any other id shows the server message,
                        // and -10 also opens the login screen.
                        if (result.getResultId() == 1) {
                            if (b) {
                                // Every loaded post by the same userId gets the new state, so all
                                // rows for that author agree, not just the tapped one.
                                for (ShowPutianMainBO m : items) {
                                    if (m.userId == item.userId) {
                                        m.is_subscribe = 1;
                                    }
                                }
                                item.is_subscribe = 1;
                                showPraiseToast(true);
                                // The orange animation is anchored to the tapped count view, and
                                // it runs only when subscribing.
                                orangeToast.a(thumbsUpCountView);
                            } else {
                                for (ShowPutianMainBO m : items) {
                                    if (m.userId == item.userId) {
                                        m.is_subscribe = 0;
                                    }
                                }
                                item.is_subscribe = 0;
                            }
                            thumbsUpCountView.refresh();
                            adapter.notifyDataSetChanged();
                        } else {
                            UiUtil.showToast(viewActivity, result.getResultMsg());
                            if (result.getResultId() == -10) {
                                Intent i = new Intent(viewActivity, Login.class);
                                UiUtil.startActivity(attachedActivity, i);
                            }
                        }
                    } else {
                        UiUtil.showToast(viewActivity, "获取数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    // A network error shows only a toast; nothing local has changed yet, so there
                    // is nothing to undo.
                    UiUtil.showToast(viewActivity, "网络刚才在开小差，检查后再试吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //关注或取消关注
    private void updateSubscribe(final ShowPutianMainBO item, final boolean b) {
        // Sends the same request as subscribeAndRefresh but keys it by item.member_id, changes
        // only the given item, and shows the server message on success.
        if (!isLoggedIn()) {
            showToast("请先登录");
            goToLogin();
            return;
        }

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("be_member_id", item.member_id);

        ApiClient.sendOkHttp(paramMap, ServiceInterface.addCancelSubscribe, this.hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String returnString = response.body();
                    if (!TextUtils.isEmpty(returnString)) {
                        returnString = RequestCodec.decode(returnString);
                    }
                    ResultBO result = JsonUtil.fromJson(returnString, ResultBO.class);
                    if (result != null) {
                        if (result.getResultId() == 1) {
                            UiUtil.showToast(viewActivity, result.getResultMsg());

                            if (b) {
                                item.is_subscribe = 1;
                            } else {
                                item.is_subscribe = 0;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            UiUtil.showToast(viewActivity, result.getResultMsg());
                            if (result.getResultId() == -10) {
                                Intent i = new Intent(viewActivity, Login.class);
                                UiUtil.startActivity(attachedActivity, i);
                            }
                        }
                    } else {
                        UiUtil.showToast(viewActivity, "获取数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    UiUtil.showToast(viewActivity, "网络刚才在开小差，检查后再试吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //赞一个
    private void praiseNews(final ShowPutianMainBO item, final boolean b, final ThumbsUpCountView thumbsUpCountView, final boolean fullScreen, final float rawX, final float rawY) {
        // Unlike the subscribe paths, this does not check login first; a -10 reply opens the login
        // screen instead. Counts change locally by one after success and are not read back from
        // the server.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("newsId", item.getId());

        ApiClient.sendOkHttp(paramMap, ServiceInterface.zanNews, this.hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String returnString = response.body();
                    if (!TextUtils.isEmpty(returnString)) {
                        returnString = RequestCodec.decode(returnString);
                    }
                    ResultBO result = JsonUtil.fromJson(returnString, ResultBO.class);
                    if (result != null) {
                        if (result.getResultId() == 1) {
                            if (b) {
                                item.is_support = 1;
                                item.supportCount++;
                                // In full screen, the like animation plays on the host activity at
                                // the raw touch coordinates. If the host is not a
                                // PersonalCenterMainActivity, the cast fails and the catch just
                                // prints it.
                                if (fullScreen) {
                                    try {
                                        getMainActivity().showLikeAnimation(rawX, rawY);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    showPraiseToast(false);
                                    // Outside full screen, the blue animation is anchored to the
                                    // count view.
                                    blueToast.a(thumbsUpCountView);
                                }
                            } else {
                                item.is_support = 0;
                                item.supportCount--;
                            }
                            thumbsUpCountView.refresh();
                            adapter.notifyDataSetChanged();
                        } else {
                            UiUtil.showToast(viewActivity, result.getResultMsg());
                            if (result.getResultId() == -10) {
                                Intent i = new Intent(viewActivity, Login.class);
                                UiUtil.startActivity(attachedActivity, i);
                            }
                        }
                    } else {
                        UiUtil.showToast(viewActivity, "获取数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    UiUtil.showToast(viewActivity, "网络刚才在开小差，检查后再试吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the first page through the asynchronous client and replaces items; later pages go
     * through LoadMoreTask's blocking call instead.
     */
    private void loadData() {
        loadDataLayout.showLoading();
        page = 1; // a reload replaces the list, so it asks for the first page (it reused the page paged to)
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        // Both this load and LoadMoreTask ask for 20 posts per page.
        paramMap.put("pagesize", 20);
        paramMap.put("be_member_id", memberId);
        String data = RequestCodec.encode(ServiceInterface.PostGetMemberPost, paramMap);
        ApiClient.postAsync(data, ServiceInterface.PostGetMemberPost, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The loading state is cleared before parsing, so the view leaves it even when the
                // branches below switch to empty or error.
                loadDataLayout.showContent();
                String returnResult = s;
                if (!TextUtils.isEmpty(returnResult)) {
                    returnResult = RequestCodec.decode(returnResult);
                }
                ResultBO result = JsonUtil.fromJson(returnResult, ResultBO.class);
                if (result != null) {
                    if (result.getResultId() == 1) {
                        // resultData holds a nested ShowPutianMainBO whose getList carries the
                        // posts; a missing or empty list shows the empty state.
                        ShowPutianMainBO m = JsonUtil.fromJson(result.getResultData(), ShowPutianMainBO.class);
                        if (m != null && m.getList() != null && m.getList().size() > 0) {
                            items.clear();
                            items.addAll(m.getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            loadDataLayout.showEmpty();
                        }
                    } else if (result.getResultId() == 0) {
                        loadDataLayout.showEmpty();
                    } else if (result.getResultId() == -10) {
                        loadDataLayout.showLoginRequired();
                        UiUtil.showToast(viewActivity, result.getResultMsg());
                        Intent i = new Intent(viewActivity, Login.class);
                        UiUtil.startActivity(viewActivity, i);
                        UiUtil.logout(viewActivity);
                    }
                } else {
                    loadDataLayout.showError();
                    UiUtil.showToast(viewActivity, "网络刚才在开小差，检查后再试吧");
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // A transport failure shows the error state, whose reload listener calls loadData
                // again.
                loadDataLayout.showError();
                UiUtil.showToast(viewActivity, "网络刚才在开小差，检查后再试吧");
            }
        });
    }

    /**
     * Raw AsyncTask: doInBackground runs the blocking request on a worker thread, and
     * onPostExecute hands the result to onPageLoaded on the main thread.
     */
    private class LoadMoreTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchPage(objects);
        }

        /**
         * Reads page and memberId when it runs, not when the task was made. It returns null when
         * the request yields nothing parsable, and onPageLoaded treats null as a failure.
         */
        protected ResultBO fetchPage(Object[] objects) {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("page", page);
            paramMap.put("pagesize", 20);
            paramMap.put("be_member_id", memberId);
            String data = RequestCodec.encode(ServiceInterface.PostGetMemberPost, paramMap);
            String returnResult = ApiClient.postSync(data, ServiceInterface.PostGetMemberPost);
            if (!TextUtils.isEmpty(returnResult)) {
                returnResult = RequestCodec.decode(returnResult);
            }
            return JsonUtil.fromJson(returnResult, ResultBO.class);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPageLoaded((ResultBO) o);
        }

        /**
         * loadingMore is cleared first, so every outcome allows the next load.
         */
        protected void onPageLoaded(ResultBO result) {
            super.onPostExecute(result);
            loadingMore = false;
            if (result != null) {
                if (result.getResultId() == 1) {
                    footerProgress.setVisibility(View.GONE);
                    footerMoreText.setText(footerIdleText);
                    ShowPutianMainBO m = JsonUtil.fromJson(result.getResultData(), ShowPutianMainBO.class);
                    // A successful reply with posts appends them after the ones already loaded. An
                    // empty list shows a toast, and page keeps its advanced value.
                    if (m != null && m.getList() != null && m.getList().size() > 0) {
                        items.addAll(m.getList());
                        adapter.notifyDataSetChanged();
                    } else {
                        UiUtil.showToast(viewActivity, "暂无数据");
                    }
                } else if (result.getResultId() == 0) {
                    // 0 puts NO_MORE in the footer, and both load triggers check for that text, so
                    // they stop asking for pages.
                    footerProgress.setVisibility(View.GONE);
                    footerMoreText.setText(LoadMoreText.NO_MORE);
                    adapter.notifyDataSetChanged();
                } else if (result.getResultId() == -10) {
                    // -10 shows the server message and opens the login screen.
                    UiUtil.showToast(viewActivity, result.getResultMsg());
                    Intent i = new Intent(viewActivity, Login.class);
                    UiUtil.startActivity(viewActivity, i);
                }
            } else {
                // A null result, from a failed request or an unparsable body, restores the idle
                // footer and the page number, so the same page can be requested again.
                page--;
                footerProgress.setVisibility(View.GONE);
                footerMoreText.setText(footerIdleText);
                adapter.notifyDataSetChanged();
                UiUtil.showToast(viewActivity, "网络刚才在开小差，检查后再试吧");
            }
        }
    }

    @Override
    public void onResume() {
        // App flags are written by the detail screen. The changes are applied here before
        // super.onResume, and only on the resume that follows a row click.
        if (App.backFromDetail) {
            App.backFromDetail = false;
            if (App.replyChanged) { // the detail screen sets replyChanged/replyAddCount/visitChanged
                // The bounds check skips the update when the list has shrunk since the click.
                if (items != null && clickedPosition < items.size()) {
                    // Example: 3 replies with replyAddCount 2 becomes 5, and 10 visits becomes 11.
                    // replyAddCount is reset, but the changed flags are not reset here.
                    items.get(clickedPosition).setReplyCount(items.get(clickedPosition).getReplyCount() + App.replyAddCount);
                    App.replyAddCount = 0;
                    items.get(clickedPosition).setVisitNum(items.get(clickedPosition).getVisitNum() + 1);
                    adapter.notifyDataSetChanged();
                }
            } else if (App.visitChanged) {
                if (items != null && clickedPosition < items.size()) {
                    items.get(clickedPosition).setVisitNum(items.get(clickedPosition).getVisitNum() + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        super.onResume();
    }

    /**
     * Plain cast, so it throws ClassCastException under any other host activity; callers that use
     * it wrap the call in try/catch.
     */
    public PersonalCenterMainActivity getMainActivity() {
        return (PersonalCenterMainActivity) getActivity();
    }

    @Override
    public void onHostPause() {
        // Host pause releases the player rather than pausing it.
        if(!initialized)
            return;
        if (adapter != null)
            adapter.releasePlayer();
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onPageSelected() {
        if(!initialized)
            return;
        // Nothing happens if a video is already playing.
        if (adapter != null && !adapter.isPlaying(false)) {
            // A video the adapter paused is resumed; otherwise the player is released.
            // playing records whether a video started, so onPageUnselected hides only one that did.
            playing = adapter.isPaused();
            if (playing)
                adapter.resumePlayer();
            else
                adapter.releasePlayer();
        }
    }

    @Override
    public void onPageUnselected() {
        if(!initialized)
            return;
        if (adapter != null && playing) {
            adapter.pausePlayer();
            playing = false;
        }
    }

    @Override
    public void onHostDestroy() {
        // Frees the player when the host goes away; nothing is done before the view exists.
        if(!initialized)
            return;
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public boolean allowBackPressed() {
        // Never blocks back navigation.
        return true;
    }

    /**
     * Finds the first post after position whose display_type is 13 or 16, flags it to play (full
     * screen or inline), scrolls to it, and returns its index or -1. Example: from position 2,
     * with rows 3 and 4 of types 1 and 13, it returns 4. A negative position returns -1 without a
     * toast.
     */
    private int findAndPlayNext(int position, boolean isPlayFullScreen) {
        int p = -1;
        try {
            if (position >= 0) {
                p = position + 1;
                // a failure while searching means there is no next video
                try {
                    while (p < items.size()) {
                        if (items.get(p).display_type == 13 || items.get(p).display_type == 16) {
                            break;
                        }
                        p++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                // Running off the end gives -1, and the "no next" toast is shown below.
                if (p >= items.size())
                    p = -1;
                else {
                    if (isPlayFullScreen)
                        items.get(p).bPlayFullScreen = true;
                    else
                        items.get(p).bPlay = true;
                }
                if (p > -1) {
                    // The refresh is posted 100 ms later so the adapter rebinds after the list has
                    // moved to the selected row, where it can see the play flag.
                    listView.setSelection(p);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 100);
                } else
                    showToast("没有下一个了");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Builds the share popup and keeps it in shareDialog so its listeners can dismiss it. The
     * rootView parameter hides the field and is only the anchor.
     */
    private void showShareMenu(View rootView, final String title, final String text, final String imageUrl, final String linkUrl) {
        shareDialog = new ShowPutianShareDialog(viewActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both targets start ShareActivity with the same extras except share_type, which
                // is "3" for the first and "5" for the second. Any click, even outside the two
                // targets, dismisses the popup.
                switch (v.getId()) {
                    case R.id.layout_weixin:
                        Intent i = new Intent(attachedActivity, ShareActivity.class);
                        i.putExtra("type", 6);
                        i.putExtra("module", 6);
                        i.putExtra("title", title);
                        i.putExtra("mShareTitle", title);
                        i.putExtra("mContent", text);
                        i.putExtra("imageurl", imageUrl);
                        i.putExtra("linkurl", linkUrl);
                        i.putExtra("store_id", 0);
                        i.putExtra("isSend", 0);
                        i.putExtra("share_type", "3");
                        UiUtil.startActivity(attachedActivity, i);
                        break;
                    case R.id.layout_weixinFriend:
                        Intent iFriendCircle = new Intent(attachedActivity, ShareActivity.class);
                        iFriendCircle.putExtra("type", 6);
                        iFriendCircle.putExtra("module", 6);
                        iFriendCircle.putExtra("title", title);
                        iFriendCircle.putExtra("mShareTitle", title);
                        iFriendCircle.putExtra("mContent", text);
                        iFriendCircle.putExtra("imageurl", imageUrl);
                        iFriendCircle.putExtra("linkurl", linkUrl);
                        iFriendCircle.putExtra("store_id", 0);
                        iFriendCircle.putExtra("isSend", 0);
                        iFriendCircle.putExtra("share_type", "5");
                        UiUtil.startActivity(attachedActivity, iFriendCircle);
                        break;
                }
                shareDialog.dismiss();
            }
        }, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch dismisses the popup; returning false lets the touch continue to other
                // handlers.
                shareDialog.dismiss();
                return false;
            }
        }, false);
        // setShareInfo gets the same title, text, image and link that the click handler passes to
        // ShareActivity.
        shareDialog.setShareInfo(0, 6, 6, title, text, imageUrl, linkUrl, 0, 0);
        shareDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onVideoAttached(SspVideoTextureView target, MediaController controller, boolean fullScreen) {
        try {
            getMainActivity().toggleFullScreenVideo(target, controller, fullScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectPlayPosition(int position) {
        // Records the playing row for onScroll and shareCurrentNews, then, when the index is in
        // range, passes that post's size, title, file size and thumbnail to the host.
        playPosition = position;
        if (playPosition >= 0 && playPosition < items.size()) {
            try {
                getMainActivity().bindVideoInfo(items.get(playPosition).width, items.get(playPosition).height, items.get(playPosition).title, items.get(playPosition).file_size, items.get(playPosition).thumbnailUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showPlayEndOverlay() {
        // The end-of-playback overlay belongs to the host activity.
        try {
            getMainActivity().showPlayEndLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getNextPlayPosition(int position) {
        // Asked by the adapter when a video ends: searches inline, not full screen.
        return findAndPlayNext(position, false);
    }

    @Override
    public void shareItem(ShowPutianMainBO item) {
        // Same popup as the row's share button, anchored to the list.
        showShareMenu(listView, item.shareTitle, item.shareText, item.img_url, item.link_url);
    }

    public void pauseVideo() {
        try {
            // Before the views exist, the adapter is null, so this returns early.
            if(!initialized)
                return;
            adapter.pausePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeVideo() {
        try {
            if(!initialized)
                return;
            // Pauses the current video, then searches for the next playable post after
            // playPosition and marks it to play full screen.
            adapter.pausePlayer();
            findAndPlayNext(playPosition, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareCurrentNews() {
        // Pauses the current video, then shares the post at playPosition when that index is in
        // range, anchored to the fragment's root view.
        adapter.pausePlayer();
        if (playPosition >= 0 && playPosition < items.size()) {
            ShowPutianMainBO item = items.get(playPosition);
            showShareMenu(rootView, item.shareTitle, item.shareText, item.img_url, item.link_url);
        }
    }

}
