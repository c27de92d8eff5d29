/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: the texts
 * of a list's load-more footer. The lists compare the footer's text with NO_MORE to know that the
 * end was reached, so the three differ.
 */
package com.commonlibrary.widget.recyclerviewwithfooter;

public class LoadMoreText {

    public static final String LOAD_MORE = "加载更多";
    public static final String LOADING = "正在加载...";
    public static final String NO_MORE = "没有更多了";
}
