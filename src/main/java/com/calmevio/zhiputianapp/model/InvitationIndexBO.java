package com.calmevio.zhiputianapp.model;

/**
 * 首页“新手有礼”弹框：role 为 "inviter"（邀请者）或 "be_inviter"（被邀请者）
 */
public class InvitationIndexBO {

    public String role;
    /** 本次收到的红包个数 */
    public int invite_num_last;
    /** 奖励的惠币数 */
    public int gold;
    /** 折合的话费（元） */
    public String rmb;
    /** 邀请名次的说明，如“您已成功邀请第3个好友” */
    public String invite_order;
}
