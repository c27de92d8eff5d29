/*
 * Field-only Serializable record of a follower: member id, post and subscriber counts, avatar,
 * medal image, name, is_subscribe flag and subscribe_id.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

public class MyFensBO implements Serializable
{
	//我的粉丝
	public int member_id;
	public int post_num;
	public int be_subscribe_num;
	public String member_avatar;
	public String medal_img_url;
	public String member_name;
	public int is_subscribe;
	
	public int subscribe_id;
}
