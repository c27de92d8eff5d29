package com.calmevio.zhiputianapp.model;

import java.util.List;

/**
 * 邀请记录：总奖励 gold 和按日期分组的 log_list；每组有 date 和 list，
 * 每条记录有 add_time、message、num。type 为 1 的是页面插入的日期行。
 */
public class InvitationFriendRecordBO {

    public int gold;
    public List<InvitationFriendRecordBO> log_list;

    public String date;
    public List<InvitationFriendRecordBO> list;

    public String add_time;
    public String message;
    public String num;
    public int type;
}
