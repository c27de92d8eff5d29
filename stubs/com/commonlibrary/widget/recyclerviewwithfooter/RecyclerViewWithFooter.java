/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: a
 * RecyclerView that, while load-more is enabled, calls its LoadMoreListener each time a scroll
 * comes to rest at the end of the list.
 */
package com.commonlibrary.widget.recyclerviewwithfooter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewWithFooter extends RecyclerView {

    private LoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;

    public RecyclerViewWithFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewWithFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && loadMoreEnable && loadMoreListener != null
                        && !canScrollVertically(1)) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }
}
