/*
 * Serializable profile of another member: rank, experience, medal, adoption count, subscription
 * counts and flag, level names, and view and post counts.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtherMemberBO implements Serializable {

	private static final long serialVersionUID = 8440163182330423738L;
	
	public  int member_rank; 					//等级
	public  float experience_percent;				/**经验进度条，*/
	public String medal_img_url;
	/** 被采纳次数*/
	public int be_adopt_num;
	/**
	 * member_id, view_num and post_num start at -1 rather than 0. Avatar and name start as empty
	 * strings rather than null, and userLevel starts as an empty list.
	 */
	public int member_id = -1;
	public String member_avatar = ""; //成员头像url
	public String member_name = "";
	/** 他订阅的人*/
	public  int my_subscribe_num;
	/** 订阅他的人*/
	public  int subscribe_num;
	/** 他的等级*/
	public  List<LevelName> userLevel = new ArrayList<LevelName>();
	/** 访问次数*/
	public  int view_num = -1;
	/** 是否是已订阅0：未订阅 1：已订阅*/
	public  int has_subscribe;
	
	/** 发帖数*/
	public int post_num = -1;
	/** 经验总数*/
	public  int member_experience;
	
	
	public class LevelName implements Serializable
	{
		public String level;
	}

	
}
