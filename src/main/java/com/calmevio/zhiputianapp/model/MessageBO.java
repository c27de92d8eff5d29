/*
 * Single public int holding the unread count; it defaults to 0.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 未读消息数
 */
public class MessageBO {

    public int new_num;
}
