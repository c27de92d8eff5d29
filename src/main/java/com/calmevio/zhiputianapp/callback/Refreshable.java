/*
 * A single hook for asking a page to reload its content.
 */
package com.calmevio.zhiputianapp.callback;

/**
 * 可以被要求刷新的页面（如再次点中的主界面标签）。
 */
public interface Refreshable {

    void refresh();
}
