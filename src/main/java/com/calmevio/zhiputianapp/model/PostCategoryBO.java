/*
 * Serializable pair of category id and display name, set through public fields.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 帖子分类
 */
public class PostCategoryBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 分类 id，即帖子列表请求的 cid */
    public int id;
    public String name;
}
