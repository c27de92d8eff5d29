/*
 * Holds one post as a plain Java bean: its text, author, time, attachments, category, reply count
 * and question fields, each reached through a getter and setter pair. The ten-argument constructor
 * fills the core fields. The attachment list, thumbnail, tag, category and draft flag are filled
 * later through their setters. The class implements Serializable, so a whole post, including its
 * author, category and attachment list, is written as one object graph.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.List;

public class PostBO implements Serializable {
	public static String TAG = "com.calmevio.zhiputianapp.model.PostBO";

	/**
	 * Fixed version stamp for Java serialization; changing it makes streams written with the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long         serialVersionUID = -7318778942674256448L;

	private int id;
	private String title;
	private String content;
	private List<AttachBO> attachs;
	private UserBO postUser;
	private String postTime;
	private String thumbnailUrl;
	private int postTag;
	private PostCategoryBO category;
	private int replyCount;
	private int isQuestion;
	private int reward;
	private int questionState;
	private boolean isAnonymous;
	
	/**
	 * The constructor does not set this, so it starts false until setLocalDraft is called.
	 */
	private boolean isLocalDraft;

	/**
	 * Leaves attachs, thumbnailUrl and category null, postTag 0 and isLocalDraft false; callers
	 * set those afterwards.
	 */
	public PostBO(int id, String title, String content,UserBO postUser,String postTime,int replyCount,int isQuestion,int reward,int questionState,boolean isAnonymous) {
		this.id=id;
		this.title=title;
		this.content=content;
		this.postUser=postUser;
		this.postTime=postTime;
		this.replyCount=replyCount;
		this.isQuestion=isQuestion;
		this.reward=reward;
		this.questionState=questionState;
		this.isAnonymous=isAnonymous;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<AttachBO> getAttachs() {
		return attachs;
	}
	public void setAttachs(List<AttachBO> attachs) {
		this.attachs = attachs;
	}
	public UserBO getPostUser() {
		return postUser;
	}
	public void setPostUser(UserBO postUser) {
		this.postUser = postUser;
	}
	public String getPostTime() {
		return postTime;
	}
	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
	
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public int getPostTag() {
		return postTag;
	}

	public void setPostTag(int postTag) {
		this.postTag = postTag;
	}

	public PostCategoryBO getCategory() {
		return category;
	}

	public void setCategory(PostCategoryBO category) {
		this.category = category;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	/**
	 * Returns the stored int flag as is, not a boolean, despite the is prefix; setQuestion is its
	 * matching setter.
	 */
	public int isQuestion() {
		return isQuestion;
	}

	public void setQuestion(int isQuestion) {
		this.isQuestion = isQuestion;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public int getQuestionState() {
		return questionState;
	}

	public void setQuestionState(int questionState) {
		this.questionState = questionState;
	}

	public boolean isAnonymous() {
		return isAnonymous;
	}

	public void setAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public boolean isLocalDraft() {
		return isLocalDraft;
	}

	public void setLocalDraft(boolean isLocalDraft) {
		this.isLocalDraft = isLocalDraft;
	}

	
}
