/*
 * Lists page events a pager host can send; every method has an empty default.
 */
package com.calmevio.zhiputianapp.basenew;

/**
 * 分页容器（如个人主页的 ViewPager）通知当前页的事件；页面只需重写关心的几个。
 */
public interface HostLifecycleListener {

    /** 成为当前页 */
    default void onPageSelected() {
    }

    /** 不再是当前页 */
    default void onPageUnselected() {
    }

    default void onHostResume() {
    }

    default void onHostPause() {
    }

    default void onHostDestroy() {
    }

    /** 返回键：当前页已自行处理时返回 false，容器不再处理 */
    default boolean allowBackPressed() {
        // Returning true lets the host handle the back key itself.
        return true;
    }
}
