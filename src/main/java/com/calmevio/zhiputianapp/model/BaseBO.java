/*
 * Common serializable parent, so subclass objects can be put into Intent extras.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 实体基类：可放入 Intent 的实体都继承它。
 */
public class BaseBO implements Serializable {

    private static final long serialVersionUID = 1L;
}
