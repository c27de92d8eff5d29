/*
 * One class serves two list shapes, so a given use fills only one field group and the other keeps
 * nulls and zeros.
 */
package com.calmevio.zhiputianapp.model;

import java.util.List;

/**
 * 优惠信息：一条评论楼层（楼层回复页），或商家的一条优惠（优惠列表，type_id 1 优惠、2 惠币、3 抢购）。
 */
public class DiscountPraiseInfoBO extends BaseBO {

	private static final long serialVersionUID = 1L;
	/** 楼层：评论 id、评论人、内容、时间和楼中回复 */
	public int comment_id;
	public int comment_memberid;
	public String comment_membername;
	public String comment_memberavatar;
	public String comment_content;
	public String comment_time;
	/**
	 * Null until assigned, so code iterating the replies must allow for null.
	 */
	public List<DiscountPraiseStoreCommentReplyBO> StoreCommentReplyList;
	/** 优惠 */
	public int type_id;
	public int id;
	public int second_id;
	public String image;
	public int is_new;
	public int is_hot;
	public String title;
	public String description;
	public String shop_price;
	public String market_price;
	public int join_num;
}
