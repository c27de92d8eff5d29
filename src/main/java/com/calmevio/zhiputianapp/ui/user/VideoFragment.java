/*
 * Lists the user's own videos 20 per page from PostGetMemberVideos and lets them be deleted in
 * bulk. The videos list is the adapter's backing list, so every load, selection change and removal
 * edits it and then calls notifyDataSetChanged. Each MyVideoBO's isSelect flag (1 or 0) is the
 * shared selection state. Row taps in delete mode, the select-all toggle and the delete button all
 * read or write it. Delete mode is switched by toggleDeleteMode (from MyVideoActivity's title bar)
 * or by the cancel button. Deleting sends the selected ids to PostDelMemberVideos and then removes
 * them locally, or reloads page 1 when nothing is left.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreListener;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.basenew.BaseRxFragment;
import com.calmevio.zhiputianapp.model.MyVideoBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.ConfirmDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 我的视频：分页列出自己的视频；删除模式（由 MyVideoActivity 标题栏切换）下点选行，
 * 全选、取消、删除选中的视频。
 */
public class VideoFragment extends BaseRxFragment {

    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;
    @BindView(R.id.all_select_iv)
    ImageView allSelectIv;
    @BindView(R.id.all_layout)
    LinearLayout allLayout;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.delete_tv)
    TextView deleteTv;
    @BindView(R.id.delete_layout)
    LinearLayout deleteLayout;

    private RecyclerViewWithFooter recyclerView;
    private CommonAdapter<MyVideoBO> adapter;
    /**
     * Passed to CommonAdapter as its data, so the adapter renders this exact list instance; it
     * must be mutated in place (clear/addAll/remove), never reassigned.
     */
    private List<MyVideoBO> videos = new ArrayList<>();
    /**
     * The last page that returned at least one video; load-more always asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Read inside convert to show or hide each row's check icon and to decide what a row tap does.
     */
    private boolean inDeleteMode;
    /**
     * State of the select-all toggle; each press flips it and writes the new state to every loaded
     * video.
     */
    private boolean allSelected;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_video;
    }

    @Override
    protected void initView(View view) {
        initBaseView();
        loadDataView.setEmptyText("您还没有视频哦");
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View v, int position) {
                // Retry from the error or empty view always starts over at page 1.
                loadVideos(1);
            }
        });
        recyclerView = (RecyclerViewWithFooter) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CommonAdapter<MyVideoBO>(mContext, R.layout.item_my_video, videos) {
            @Override
            protected void convert(ViewHolder holder, final MyVideoBO video, int position) {
                // Every row shows the thumbnail and play count; the check icon is visible only in
                // delete mode and reflects isSelect.
                ImageLoader3.displayImage(video.thumbnailUrl, (ImageView) holder.getView(R.id.photo_iv));
                holder.setText(R.id.play_tv, video.play_num + "");
                holder.setVisible(R.id.select_iv, inDeleteMode);
                ((ImageView) holder.getView(R.id.select_iv)).setImageResource(
                        video.isSelect == 1 ? R.drawable.check_icon_yesmax : R.drawable.check_icon_nomax);
                holder.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除模式下点行是选中/取消选中，否则打开视频帖
                        if (inDeleteMode) {
                            // Flips the flag between 1 and 0 (e.g. 0 becomes 1) and redraws so the
                            // check icon changes.
                            video.isSelect = video.isSelect == 1 ? 0 : 1;
                            adapter.notifyDataSetChanged();
                        } else {
                            Intent i = new Intent(mContext, ShowPutianDetialActivityNew.class);
                            // The detail screen is opened with the video's post_id, not its video
                            // id.
                            i.putExtra("data", video.post_id);
                            UiUtil.startActivity(mActivity, i);
                        }
                    }
                });
            }
        };
        recyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the page after the last non-empty one; currentPage only
                // advances once that page actually returns videos.
                loadVideos(currentPage + 1);
            }
        });
        recyclerView.setAdapter(adapter);
        loadVideos(1);
    }

    /** 标题栏的“编辑”：进入或退出删除模式 */
    public void toggleDeleteMode() {
        // Relies on initView having run, since deleteLayout and adapter are set there; the full
        // redraw shows or hides every row's check icon.
        inDeleteMode = !inDeleteMode;
        deleteLayout.setVisibility(inDeleteMode ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void loadVideos(final int page) {
        // Only the first page shows the full-screen loading state; later pages keep the current
        // list on screen.
        if (page == 1) {
            loadDataView.showLoading();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pagesize", 20);
        params.put("be_member_id", App.user == null ? 0 : App.user.getUserId());
        ApiClient.sendOkHttp(params, ServiceInterface.PostGetMemberVideos, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The content state is shown before parsing; the branches below replace it
                    // with empty or error where needed.
                    loadDataView.showContent();
                    String result = response.body();
                    if (!TextUtils.isEmpty(result)) {
                        result = RequestCodec.decode(result);
                    }
                    ResultBO resultBO = JsonUtil.fromJson(result, ResultBO.class);
                    if (resultBO != null) {
                        if (resultBO.getResultId() == 1) {
                            // MyVideoBO doubles as the page wrapper here: its list field holds the
                            // page's videos.
                            MyVideoBO page1 = JsonUtil.fromJson(resultBO.getResultData(), MyVideoBO.class);
                            if (page1 != null && page1.list != null && page1.list.size() > 0) {
                                // Page 1 replaces the list (a refresh); any later non-empty page
                                // appends and advances currentPage by one.
                                if (page == 1) {
                                    currentPage = 1;
                                    videos.clear();
                                } else {
                                    currentPage++;
                                }
                                videos.addAll(page1.list);
                                adapter.notifyDataSetChanged();
                                // A full page of exactly 20 keeps load-more on, since more may
                                // follow; e.g. 13 videos turns it off. The 20 must match the
                                // pagesize sent above.
                                recyclerView.setLoadMoreEnable(page1.list.size() == 20);
                            } else if (page == 1) {
                                videos.clear();
                                adapter.notifyDataSetChanged();
                                loadDataView.showEmpty();
                            } else {
                                recyclerView.setLoadMoreEnable(false);
                            }
                        } else if (resultBO.getResultId() == -10) {
                            if (page == 1) {
                                loadDataView.showLoginRequired();
                            }
                            UiUtil.showToast(mContext, resultBO.getResultMsg());
                            UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                        } else if (page == 1) {
                            loadDataView.showEmpty();
                        } else {
                            recyclerView.setLoadMoreEnable(false);
                        }
                    } else if (page == 1) {
                        loadDataView.showError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (page == 1) {
                        loadDataView.showError();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (page == 1) {
                    loadDataView.showError();
                }
                showToast("网络刚才在开小差，检查后再试吧");
            }
        });
    }

    @OnClick({R.id.all_layout, R.id.cancel_tv, R.id.delete_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.all_layout:
                // Select-all only touches videos already loaded; pages not yet fetched are
                // unaffected.
                allSelected = !allSelected;
                allSelectIv.setImageResource(allSelected ? R.drawable.check_icon_yesmax : R.drawable.check_icon_nomax);
                for (MyVideoBO video : videos) {
                    video.isSelect = allSelected ? 1 : 0;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.cancel_tv:
                // Leaving delete mode this way keeps each video's isSelect value as it is.
                inDeleteMode = false;
                deleteLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete_tv:
                String ids = "";
                // Selected ids are joined with commas; e.g. selecting ids 5 and 9 yields "5,9",
                // which is sent to the server and also used to match rows after success.
                for (MyVideoBO video : videos) {
                    if (video.isSelect == 1) {
                        ids += (ids.isEmpty() ? "" : ",") + video.id;
                    }
                }
                // Nothing selected gives a prompt, and no dialog or request is made.
                if (TextUtils.isEmpty(ids)) {
                    showToast("请选择视频");
                    return;
                }
                // Copied into a final local so the dialog's anonymous listener can capture it.
                final String videoIds = ids;
                new ConfirmDialog.ConfirmDialogBuilder(mContext).setMessage("确定删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteVideos(videoIds);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                break;
        }
    }

    private void deleteVideos(final String videoIds) {
        // The loading dialog is dismissed in both onSuccess and onError, so every reply closes it.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("ids", videoIds);
        ApiClient.sendOkHttp(params, ServiceInterface.PostDelMemberVideos, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                ResultBO resultBO = JsonUtil.fromJson(TextUtils.isEmpty(result) ? result : RequestCodec.decode(result), ResultBO.class);
                if (resultBO == null) {
                    showToast("操作失败");
                    return;
                }
                // The server's message is shown whatever the result id.
                showToast(resultBO.getResultMsg());
                if (resultBO.getResultId() == 1) {
                    // Rows are matched by comparing each video id as a string against the sent
                    // ids; e.g. "5,9" removes the videos with ids 5 and 9. The iterator's remove
                    // avoids a concurrent modification while scanning.
                    List<String> deleted = Arrays.asList(videoIds.split(","));
                    Iterator<MyVideoBO> iterator = videos.iterator();
                    while (iterator.hasNext()) {
                        if (deleted.contains(iterator.next().id + "")) {
                            iterator.remove();
                        }
                    }
                    // If every loaded video was deleted, page 1 is fetched again, which either
                    // pulls in remaining videos or shows the empty view.
                    if (videos.isEmpty()) {
                        loadVideos(1);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (resultBO.getResultId() == -10) {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissLoadingDialog();
                showToast("网络刚才在开小差，检查后再试吧");
            }
        });
    }
}
