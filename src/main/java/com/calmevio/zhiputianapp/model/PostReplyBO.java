/*
 * Holds one reply to a post as a serializable bean with getters and setters. A reply can point at
 * its post both by id and by object, and at an earlier reply through replyOn. Replies therefore
 * form a chain that serialization follows to its end.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

public class PostReplyBO  implements Serializable{
	
	public static String TAG = "com.calmevio.zhiputianapp.model.PostReplyBO";
	private static final long serialVersionUID = -915210516909848295L;
	
	private int id;
	private String content;
	private UserBO replyBy;
	private int      postId;
	private PostBO   post;
	private String replyTime;
	private PostReplyBO replyOn;
	private int layer;
	
	
	/**
	 * Empty constructor, so an instance can be built first and filled through setters.
	 */
	public PostReplyBO()
	{
		
	}

	/**
	 * Sets only the content, author, target reply, time and layer; id and postId stay 0 and post
	 * stays null until their setters run.
	 */
	public PostReplyBO(String content, UserBO replyBy,PostReplyBO replyOn,
			String replyTime,int layer) {
		
		this.content=content;
		this.replyBy=replyBy;
		this.replyOn=replyOn;
		this.replyTime=replyTime;
		this.layer=layer;
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserBO getReplyBy() {
		return replyBy;
	}

	public void setReplyBy(UserBO replyBy) {
		this.replyBy = replyBy;
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public PostBO getPost() {
		return post;
	}

	public void setPost(PostBO post) {
		this.post = post;
	}

	public PostReplyBO getReplyOn() {
		return replyOn;
	}

	public void setReplyOn(PostReplyBO replyOn) {
		this.replyOn = replyOn;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}
	

}
