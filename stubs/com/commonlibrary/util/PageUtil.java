/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: whether a
 * paged list may have another page, from the rows loaded so far and the page size.
 */
package com.commonlibrary.util;

public class PageUtil {

    /** 已加载的条数恰好是整页时，可能还有下一页 */
    public static boolean hasMore(int size, int pageSize) {
        return size > 0 && size % pageSize == 0;
    }
}
