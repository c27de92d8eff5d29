/*
 * Field-only Serializable record of a followed member: id, post and subscriber counts, avatar,
 * medal image, name and subscribe_id.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

public class MyAttentBO implements Serializable
{
	//我关注的人
	public int be_member_id;
	public int post_num;
	public int be_subscribe_num;
	public String member_avatar;
	public String medal_img_url;
	public String member_name;
	public int subscribe_id;
	
}
