/*
 * Builds the home tab as a ViewPager with one ShowPutianMainFragment per post category fetched
 * from the server. It forwards host lifecycle, back-press and refresh calls to whichever page is
 * showing. The page list starts empty and is filled once by the category request, so each accessor
 * checks for an empty list first. A PublishVideoEvent that arrives before the pages exist is held
 * and replayed once they are built. The event-bus subscription lasts from onCreateView to
 * onDestroyView.
 */
package com.calmevio.zhiputianapp.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianMainFragment;
import com.calmevio.zhiputianapp.basenew.HostLifecycleListener;
import com.calmevio.zhiputianapp.callback.Refreshable;
import com.calmevio.zhiputianapp.model.PostCategoryBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.commonlibrary.util.event.PublishVideoEvent;
import com.commonlibrary.util.eventbus.EventBusUtil;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页标签：顶部栏与各个子页面，把主界面的生命周期转给当前子页面
 */
public class IndexFragment extends Fragment implements Refreshable {

    /** 视频分类的那一页，发布视频后打开 */
    public static final int VIDEO_PAGE = 3;

    /**
     * Backs the adapter and is filled only in loadPages; positions here match pager positions.
     */
    private final List<Fragment> pages = new ArrayList<Fragment>();
    private View bar;
    private ViewPager pager;
    /** 分类页还没加载时发布的视频，加载后交给视频页并打开它 */
    private PublishVideoEvent pendingVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_index, container, false);
        bar = root.findViewById(R.id.index_bar);
        pager = (ViewPager) root.findViewById(R.id.index_pager);
        // getItem returns the prebuilt instances, so the adapter never creates pages itself.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // The request is asynchronous; until it returns, pages is empty and getCount is 0.
        loadPages();
        EventBusUtil.register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(this);
    }

    /**
     * 发布视频（PostVideoEditActivity）：视频页上传并显示进度。主界面随后打开这一页
     * （App.targetHomePage）；页面还没建好时由它加载时接着上传（App.pendingVideoPost）。
     */
    @Subscribe
    public void onPublishVideo(PublishVideoEvent event) {
        // Index 3 exists only when there are at least four categories; with fewer, the event waits
        // in pendingVideo.
        if (pages.size() > VIDEO_PAGE) {
            App.pendingVideoPost = true;
            ((ShowPutianMainFragment) pages.get(VIDEO_PAGE)).startPostVideo(event.title, event.coverPath, event.videoPath);
        } else {
            pendingVideo = event;
        }
    }

    /** 每个帖子分类一页晒莆田列表 */
    private void loadPages() {
        // Sends the category request with an empty parameter map.
        ApiClient.sendOkHttp(new HashMap<String, Object>(), ServiceInterface.PostGetCategoryList, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is decoded before JSON parsing. A null result, or a resultId other than
                // 1, leaves categories null.
                ResultBO result = JsonUtil.fromJson(RequestCodec.decode(response.body()), ResultBO.class);
                List<PostCategoryBO> categories = result == null || result.getResultId() != 1 ? null
                        : JsonUtil.<List<PostCategoryBO>>fromJson(result.getResultData(), new TypeToken<List<PostCategoryBO>>() {
                }.getType());
                // Stops when parsing failed, when the fragment is detached (getResources would
                // need an activity), or when pages were already built, so a second response cannot
                // add duplicate pages.
                if (categories == null || getActivity() == null || !pages.isEmpty()) {
                    return;
                }
                for (PostCategoryBO category : categories) {
                    // Each page gets the screen's display metrics and its own category id.
                    ShowPutianMainFragment page = new ShowPutianMainFragment(getResources().getDisplayMetrics(), category.id);
                    page.setIndexFragment(IndexFragment.this);
                    pages.add(page);
                }
                // Tells the pager the count changed; otherwise it would keep showing zero pages.
                pager.getAdapter().notifyDataSetChanged();
                // Replays the held event now that pages exist. With four or more categories it is
                // delivered and the pager jumps to index 3; otherwise it stays pending.
                if (pendingVideo != null && pages.size() > VIDEO_PAGE) {
                    onPublishVideo(pendingVideo);
                    pendingVideo = null;
                    selectPage(VIDEO_PAGE);
                }
            }
        });
    }

    /**
     * Returns null when no pages are loaded or the visible page does not implement
     * HostLifecycleListener; callers treat null as nothing to do.
     */
    private HostLifecycleListener currentPage() {
        if (pager == null || pages.isEmpty()) {
            return null;
        }
        Fragment page = pages.get(pager.getCurrentItem());
        return page instanceof HostLifecycleListener ? (HostLifecycleListener) page : null;
    }

    public void onHostResume() {
        HostLifecycleListener page = currentPage();
        if (page != null) {
            page.onHostResume();
        }
    }

    public void onHostPause() {
        HostLifecycleListener page = currentPage();
        if (page != null) {
            page.onHostPause();
        }
    }

    public void onHostDestroy() {
        HostLifecycleListener page = currentPage();
        if (page != null) {
            page.onHostDestroy();
        }
    }

    /** 离开首页标签时，当前子页面停止（如视频播放） */
    public void onLeave() {
        HostLifecycleListener page = currentPage();
        if (page != null) {
            page.onPageUnselected();
        }
    }

    public void selectPage(int index) {
        // Out-of-range indexes are ignored, and that includes every index before the pages load.
        if (pager != null && index >= 0 && index < pages.size()) {
            pager.setCurrentItem(index);
        }
    }

    /** 当前子页面不允许返回时（如全屏播放），主界面不退出 */
    public boolean canExit() {
        HostLifecycleListener page = currentPage();
        // With no current page, exiting is allowed.
        return page == null || page.allowBackPressed();
    }

    public void setBarVisible(boolean visible) {
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refresh() {
        // Only the visible page refreshes, and only if it implements Refreshable.
        if (pager != null && !pages.isEmpty() && pages.get(pager.getCurrentItem()) instanceof Refreshable) {
            ((Refreshable) pages.get(pager.getCurrentItem())).refresh();
        }
    }
}
