/*
 * One comment in a store's comment list, extending BaseBO. It holds the commenter, content, time,
 * reply count, display state and floor, with lists of level labels and of replies.
 * OnlineStoreReply and OnlineStoreLevel are inner classes, so each instance holds a reference to
 * its enclosing comment.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表
 *
 */
public class OnlineStoreReplyBO extends BaseBO {
	
	private static final long serialVersionUID = 3860656402485664860L;
	public int comment_id;
	public int member_id;
	public int comment_reply_num;
	
	public String member_avatar;
	/** 评论人*/
	public String member_name;
	/**评论内容*/
	public String content;
	/** 评论时间*/
	public String comment_time;
	/** 是否是展开状态*/
	public int isZhanKai;
	/** 是第几楼的楼主*/
	public int floor;
	
	/**  评论家的等级*/
	public List<OnlineStoreLevel> userLevel;

	public List<OnlineStoreReply> reply_list;

	public class OnlineStoreReply implements Serializable
	{
		private static final long serialVersionUID = 3860616409882664860L;

		public int reply_id;
		public int reply_member_id;
		public String member_name;
		public String reply_time;
		public String reply_message;
		

	}
	public class OnlineStoreLevel implements Serializable
	{
		private static final long serialVersionUID = 3860616402485664860L;

		  public String level;
	}
}
