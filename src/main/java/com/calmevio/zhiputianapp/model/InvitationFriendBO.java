/*
 * The class nests itself: pic_list holds more InvitationFriendBO objects, and in those the
 * page-level fields go unused.
 */
package com.calmevio.zhiputianapp.model;

import java.util.List;

/**
 * 邀请好友页的内容：邀请名次、宣传图、活动说明、面对面邀请二维码和分享信息。
 * pic_list 中的每一项只用 pic、width、height。
 */
public class InvitationFriendBO {

    public String invite_order;
    public String remark;
    public String member_invite_img;
    public ShowDetailBO share_info;
    public List<InvitationFriendBO> pic_list;

    public String pic;
    public int width;
    public int height;
}
