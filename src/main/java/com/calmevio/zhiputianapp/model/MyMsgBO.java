/*
 * Message row whose ids and type are read through getters while its display fields are public;
 * isSelect is the only field with a setter.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 我的消息的一条（MsgFragment 列表的行）：messageType 决定点击打开的页面，relationId 是该页面的数据 id，
 * operator_id 是发消息的人；isSelect 只在本地删除模式下使用。
 */
public class MyMsgBO {

    /**
     * message_id and relationId are private and have getters only, so this class offers no way to
     * change them once filled.
     */
    private int message_id;
    private int relationId;
    private int isSelect;
    public int messageType;
    public int operator_id;
    public String userName;
    public String userAvatar;
    public int display_type;
    public String medal_img_url;
    public int cid;
    public String messageFormatTime;
    public String messageTitle;
    public String messageContent;
    public String action_text;

    public int getMessage_id() {
        return message_id;
    }

    public int getRelationId() {
        return relationId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
