/*
 * Reply holder, serializable through BaseBO; isLocal defaults to false, so only the code that
 * builds a local reply sets it.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 楼中回复：回复 id、回复人和内容、时间；isLocal 为本机刚发出、尚未从服务器取回的回复。
 */
public class DiscountPraiseStoreCommentReplyBO extends BaseBO {

	private static final long serialVersionUID = 1L;
	public int comment_id;
	public int reply_member_id;
	public String reply_member_name;
	public String reply_message;
	public String reply_time;
	public boolean isLocal;
}
