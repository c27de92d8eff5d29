package com.calmevio.zhiputianapp.model;

/**
 * “我的”页的注册邀请横幅：status 为 10 时显示 pic
 */
public class InvitationConfigBO {

    public int status;
    public String pic;
}
