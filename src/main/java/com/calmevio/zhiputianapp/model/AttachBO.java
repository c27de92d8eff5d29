/*
 * Serializable marker type for a post attachment that declares no data fields.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 帖子附件
 */
public class AttachBO implements Serializable {

    private static final long serialVersionUID = 1L;
}
