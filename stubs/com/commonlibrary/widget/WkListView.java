/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: a
 * ListView with a load-more footer. While loading is enabled, a scroll that comes to rest on the
 * footer, or a tap on it, asks the OnWkListViewListener for the next page once; stopLoadMore()
 * ends that load, setHasMore() says whether another page may follow (else the footer shows the
 * given text).
 */
package com.commonlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;

public class WkListView extends ListView {

    public interface OnWkListViewListener {
        void onLoadMore();
    }

    private final TextView footerText;
    private OnWkListViewListener listener;
    private boolean loadEnable;
    private boolean loading;
    private String endText;

    public WkListView(Context context) {
        this(context, null);
    }

    public WkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(Color.GRAY);
        footerText.setPadding(0, 30, 0, 30);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        FrameLayout footer = new FrameLayout(context);
        footer.addView(footerText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        updateFooter();
    }

    private void startLoadMore() {
        if (!loadEnable || loading || listener == null) {
            return;
        }
        loading = true;
        updateFooter();
        listener.onLoadMore();
    }

    private void updateFooter() {
        String text = loading ? LoadMoreText.LOADING : loadEnable ? LoadMoreText.LOAD_MORE : endText;
        footerText.setText(text);
        footerText.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setOnWkListViewListener(OnWkListViewListener listener) {
        this.listener = listener;
    }

    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
        updateFooter();
    }

    public void stopLoadMore() {
        loading = false;
        updateFooter();
    }

    public void setHasMore(boolean hasMore, String noMoreText) {
        endText = hasMore ? null : noMoreText;
        setLoadEnable(hasMore);
    }
}
