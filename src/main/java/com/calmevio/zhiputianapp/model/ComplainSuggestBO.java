/*
 * Public-field holder; it is Serializable through BaseBO, so it can travel in an Intent.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 互动页的热点问题：标题、内容；flag 为界面上内容是否展开
 */
public class ComplainSuggestBO extends BaseBO {

    private static final long serialVersionUID = 1L;
    public String title;
    public String content;
    public boolean flag;
}
