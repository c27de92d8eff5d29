/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: told when
 * a list has been scrolled to its end and may load its next page.
 */
package com.commonlibrary.widget.recyclerviewwithfooter;

public interface LoadMoreListener {

    void onLoadMore();
}
