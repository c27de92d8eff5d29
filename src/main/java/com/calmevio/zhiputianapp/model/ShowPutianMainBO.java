/*
 * Wide public-field holder shared by server post lists and the local outgoing post table, so each
 * role leaves many fields unused. A page response fills list with nested objects, and each nested
 * post fills the scalar fields. Images sit in fifteen thumbnail fields and fifteen image-message
 * fields rather than in a list, with getters only for the thumbnails. The getters and setters add
 * nothing over the public fields.
 */
package com.calmevio.zhiputianapp.model;

import java.util.List;

/**
 * 晒莆田的帖子：列表接口返回的条目（PostGetPostList 的 resultData 是它的数组；PostGetMemberPost 的
 * resultData 是带 list 的一页），也是本地待发送帖子表的一行（App.db，按 seq 找到一行；id 是表的键，
 * 服务器的帖子 id 在列表里同名）。sendStatus：0 服务器的帖子，1 发送中，2 发送失败，3 已发送，
 * 4 图片文件不见了。
 */
public class ShowPutianMainBO extends BaseBO {

	private static final long serialVersionUID = 1L;

	/** 一页帖子 */
	public List<ShowPutianMainBO> list;

	public int id;
	/**
	 * seq is a string key for finding a local row while id is an int; compare seq with equals, not
	 * ==.
	 */
	public String seq;
	public int type;
	public int display_type;
	public int cid;
	public int group_id;
	public int vote_id;
	public String title;
	public String content;
	public int isNiming;
	/** "top"、"hot" 或 "top|hot" */
	public String newsTopRating;
	/** 1..4 */
	public int newsLabel;
	/** 1 视频，2 语音 */
	public int post_audio_video;

	/**
	 * Naming differs: the thumbnails run thumbnailUrl, thumbnailUrl2 up to thumbnailUrl15, while
	 * the messages run imageMessage1 up to imageMessage15, so code looping by index must treat the
	 * first thumbnail apart.
	 */
	public String thumbnailUrl;
	public String thumbnailUrl2;
	public String thumbnailUrl3;
	public String thumbnailUrl4;
	public String thumbnailUrl5;
	public String thumbnailUrl6;
	public String thumbnailUrl7;
	public String thumbnailUrl8;
	public String thumbnailUrl9;
	public String thumbnailUrl10;
	public String thumbnailUrl11;
	public String thumbnailUrl12;
	public String thumbnailUrl13;
	public String thumbnailUrl14;
	public String thumbnailUrl15;
	public String imageMessage1;
	public String imageMessage2;
	public String imageMessage3;
	public String imageMessage4;
	public String imageMessage5;
	public String imageMessage6;
	public String imageMessage7;
	public String imageMessage8;
	public String imageMessage9;
	public String imageMessage10;
	public String imageMessage11;
	public String imageMessage12;
	public String imageMessage13;
	public String imageMessage14;
	public String imageMessage15;
	/**
	 * A single width and height pair for the post, not one per image; file_size is a string, so
	 * parse it before comparing sizes.
	 */
	public int width;
	public int height;
	public String file_size;
	/** 视频帖的视频地址 */
	public String video_url;

	/**
	 * visitNum and replyCount have setters, so the counts can change in place, e.g. replyCount 5
	 * becomes 6 after one reply.
	 */
	public int visitNum;
	public int replyCount;
	public int supportCount;
	public int is_support;
	public int is_subscribe;

	public int userId;
	public int member_id;
	public String member_avatar;
	public String member_name;

	public String shareTitle;
	public String shareText;
	public String img_url;
	public String link_url;

	/**
	 * Playback flags are not transient, so they are written out with the object whenever it is
	 * serialized.
	 */
	public boolean bPlay;
	public boolean bPlayFullScreen;

	/**
	 * 0 is also the int default, so a newly built object counts as a server post until sendStatus
	 * is set.
	 */
	public int sendStatus;
	/** 发帖时刻，(int) System.currentTimeMillis() */
	public int postTime;
	public String postTimeFormat;

	/** 二手物品帖 */
	public int is_old;
	/**
	 * goods_price and goods_expire_time are strings, so parse them before using them as numbers or
	 * times.
	 */
	public String goods_price;
	public String goods_category;
	public int goods_area_id;
	public String goods_expire_time;
	public String goods_depreciation;

	public List<ShowPutianMainBO> getList() {
		return list;
	}

	public int getId() {
		return id;
	}

	public String getSeq() {
		return seq;
	}

	public int getType() {
		return type;
	}

	public int getCid() {
		return cid;
	}

	public int getGroup_id() {
		return group_id;
	}

	public int getVote_id() {
		return vote_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getIsNiming() {
		return isNiming;
	}

	public String getNewsTopRating() {
		return newsTopRating;
	}

	public int getNewsLabel() {
		return newsLabel;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getThumbnailUrl2() {
		return thumbnailUrl2;
	}

	public String getThumbnailUrl3() {
		return thumbnailUrl3;
	}

	public String getThumbnailUrl4() {
		return thumbnailUrl4;
	}

	public String getThumbnailUrl5() {
		return thumbnailUrl5;
	}

	public String getThumbnailUrl6() {
		return thumbnailUrl6;
	}

	public String getThumbnailUrl7() {
		return thumbnailUrl7;
	}

	public String getThumbnailUrl8() {
		return thumbnailUrl8;
	}

	public String getThumbnailUrl9() {
		return thumbnailUrl9;
	}

	public String getThumbnailUrl10() {
		return thumbnailUrl10;
	}

	public String getThumbnailUrl11() {
		return thumbnailUrl11;
	}

	public String getThumbnailUrl12() {
		return thumbnailUrl12;
	}

	public String getThumbnailUrl13() {
		return thumbnailUrl13;
	}

	public String getThumbnailUrl14() {
		return thumbnailUrl14;
	}

	public String getThumbnailUrl15() {
		return thumbnailUrl15;
	}

	public int getVisitNum() {
		return visitNum;
	}

	public void setVisitNum(int visitNum) {
		this.visitNum = visitNum;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	/**
	 * A local post moves through the states while sending, e.g. 1 while uploading, then 3 or 2
	 * depending on the outcome.
	 */
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	/**
	 * The value keeps only the low 32 bits of the millisecond clock, so it wraps and may be
	 * negative; compare it only with values made the same way.
	 */
	public int getPostTime() {
		return postTime;
	}

	public void setPostTime(int postTime) {
		this.postTime = postTime;
	}
}
