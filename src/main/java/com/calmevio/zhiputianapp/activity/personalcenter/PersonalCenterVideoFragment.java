/*
 * Shows one member's videos as a two-column staggered grid of thumbnails with play and collect
 * counts, fetched from the server twenty at a time. Loading starts from refresh or from the reload
 * action of the status layout, and both request page 1; the list footer's load-more callback
 * requests the page after currentPage. One response handler serves every page: it decodes and
 * parses the body, then either replaces the list for page 1 or appends and advances currentPage,
 * and it decides whether more pages may be requested. Tapping a cell opens the detail screen for
 * that video's post id and records the tapped position. setMemberId must be called before the
 * first load, since each request sends the stored member id.
 */
package com.calmevio.zhiputianapp.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreListener;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.base.BaseLazyFragment;
import com.calmevio.zhiputianapp.basenew.HostLifecycleListener;
import com.calmevio.zhiputianapp.model.PersonalCenterVideoBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.widget.GridDividerDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户中心：视频
 */
public class PersonalCenterVideoFragment extends BaseLazyFragment implements HostLifecycleListener {
    
    /**
     * Inflated once and kept, so later onCreateView calls return the same view with its list and
     * adapter intact instead of rebuilding them.
     */
    private View rootView;
    
    LoadDataLayout loadDataLayout;
    RecyclerViewWithFooter recyclerView;
    
    private CommonAdapter<PersonalCenterVideoBO> adapter;
    
    /**
     * Member whose videos are listed, sent as be_member_id; it stays 0 until setMemberId is
     * called.
     */
    private int memberId;
    /** 是否已经创建View(onCreateView已经执行) */
    private boolean viewCreated;
    
    /**
     * Backing list shared with the adapter by reference, so it is changed in place (cleared,
     * appended) and never replaced.
     */
    private List<PersonalCenterVideoBO> videoList = new ArrayList<>();
    /**
     * Last page that returned data. It advances only after a later page actually returns items, so
     * a failed or empty load-more leaves it unchanged and the next attempt asks for the same page
     * again.
     */
    private int currentPage = 1;
    
    /**
     * Adapter position of the last tapped cell; -1 until a cell is tapped.
     */
    private int clickedPosition = -1;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_personal_center_video, container, false);
            initViews();
            viewCreated = true;
        }
        return rootView;
    }
    
    @Override
    public void refresh() {
        // Always restarts from page 1, which shows the loading state and replaces the list when
        // data arrives.
        loadVideos(1);
    }
    
    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
    
    protected void initViews() {
        loadDataLayout = (LoadDataLayout) rootView.findViewById(R.id.loadDataView);
        loadDataLayout.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View view, int page) {
                loadVideos(1);
            }
        });
        recyclerView = (RecyclerViewWithFooter) rootView.findViewById(R.id.personal_listview);
        setupRecyclerView();
    }
    
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GridDividerDecoration(activity, R.drawable.shape_recylerview_1dp_divider));
        
        adapter = new CommonAdapter<PersonalCenterVideoBO>(activity, R.layout.item_personal_center_video, videoList) {
            @Override
            protected void convert(ViewHolder holder, PersonalCenterVideoBO video, int position) {
                // The listener is set anew on each bind, so it captures the current position and
                // item of the reused holder.
                holder.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedPosition = position;
                        Intent i = new Intent(mContext, ShowPutianDetialActivityNew.class);
                        i.putExtra("data", video.post_id);
                        UiUtil.startActivityForResult(PersonalCenterVideoFragment.this, i, 1123);
                    }
                });
                
                // Odd positions (1, 3, 5…) show the spacer view and even ones hide it; both
                // branches are needed because holders are reused across positions.
                if (position % 2 == 1) {
                    holder.getView(R.id.view_space).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.view_space).setVisibility(View.GONE);
                }
                
                ImageLoader3.displayImage(video.thumbnailUrl, (ImageView) holder.getView(R.id.photo_iv));
                // Appending to an empty string turns the numeric counts into text for setText.
                holder.setText(R.id.play_tv, video.play_num + "");
                holder.setText(R.id.heart_tv, video.collect_num + "");
            }
        };
        
        // Footer callback for reaching the end of the list; it asks for the page after
        // currentPage.
        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(adapter);
    }
    
    private void loadVideos(final int page) {
        // Only the first page swaps the whole view for a loading state; later pages load behind
        // the list footer.
        if (page == 1) {
            loadDataLayout.showLoading();
        }
        
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        // Twenty items per page; the same number is the full-page test further down.
        params.put("pagesize", 20);
        params.put("be_member_id", memberId);
        
        ApiClient.sendOkHttp(params, ServiceInterface.PostGetMemberVideos, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Content is shown before parsing, and the branches below switch to the empty,
                    // login or error state as needed.
                    loadDataLayout.showContent();
                    String result = response.body();
                    if (!TextUtils.isEmpty(result)) {
                        // An empty body skips decoding and goes straight to parsing.
                        result = RequestCodec.decode(result);
                    }
                    ResultBO resultBO = JsonUtil.fromJson(result, ResultBO.class);
                    if (resultBO != null) {
                        if (resultBO.getResultId() == 1) {
                            PersonalCenterVideoBO pcv = JsonUtil.fromJson(resultBO.getResultData(), PersonalCenterVideoBO.class);
                            if (pcv != null && pcv.list != null && pcv.list.size() > 0) {
                                // Page 1 resets currentPage and replaces the list; any other page
                                // is appended and advances currentPage by one. Example: with
                                // currentPage 2, a load-more asks for page 3, and when data
                                // arrives currentPage becomes 3.
                                if (page == 1) {
                                    currentPage = 1;
                                    videoList.clear();
                                } else {
                                    currentPage++;
                                }
                                videoList.addAll(pcv.list);
                                adapter.notifyDataSetChanged();
                                // A full page of 20 means more may follow, so load-more stays on;
                                // a short page, say 7 items, turns it off.
                                recyclerView.setLoadMoreEnable(pcv.list.size() == 20);
                            } else {
                                // No items: page 1 shows the empty state, while for a later page
                                // it marks the end and turns load-more off.
                                if (page == 1) {
                                    loadDataLayout.showEmpty();
                                } else {
                                    recyclerView.setLoadMoreEnable(false);
                                }
                            }
                        } else if (resultBO.getResultId() == -10) {
                            // Result id -10 means login is required: the server's message is
                            // toasted and the login screen opened, and for page 1 the
                            // login-required state is also shown.
                            if (page == 1) {
                                loadDataLayout.showLoginRequired();
                            }
                            UiUtil.showToast(activity, resultBO.getResultMsg());
                            UiUtil.startActivity(activity, new Intent(activity, Login.class));
                        } else {
                            // Any other result id is handled like an empty result.
                            if (page == 1) {
                                loadDataLayout.showEmpty();
                            } else {
                                recyclerView.setLoadMoreEnable(false);
                            }
                        }
                    } else {
                        // The body could not be parsed into a result: page 1 shows the error state
                        // and later pages stop loading more.
                        if (page == 1) {
                            loadDataLayout.showError();
                        } else {
                            recyclerView.setLoadMoreEnable(false);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is logged; for page 1 the error
                    // state is shown so the user can retry.
                    e.printStackTrace();
                    if (page == 1) {
                        loadDataLayout.showError();
                    }
                }
            }
            
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                try {
                    // A transport failure shows the error state only for page 1; for later pages
                    // only the message appears and load-more is left as it was.
                    if (page == 1) {
                        loadDataLayout.showError();
                    }
                    showMessage("网络刚才在开小差，检查后再试吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    private void loadNextPage() {
        // Requests the page after the last one that returned data.
        loadVideos(currentPage + 1);
    }
    
    @Override
    public void onLazyPause() {
        // Do nothing
    }
    
    @Override
    public void onLazyResume() {
        // Do nothing
    }
    
    @Override
    public void onLazyStop() {
        // Do nothing
    }
    
    @Override
    public void onLazyDestroy() {
        // Do nothing
    }
    
    @Override
    public void onLazyEmpty() {
        // Do nothing
    }
    
    /**
     * Returns true to the base class, opting this fragment into lazy loading.
     */
    @Override
    public boolean needsLazyLoad() {
        return true;
    }
}
