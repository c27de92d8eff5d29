package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 帖子分类
 */
public class PostCategoryBO implements Serializable {

    private static final long serialVersionUID = 1L;
}
