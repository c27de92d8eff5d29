/*
 * Three strings for one member review: avatar, name and text.
 */
package com.calmevio.zhiputianapp.model;

/**
 * “发现好店”中会员的一条评价。
 */
public class DiscountPraiseFindGoodStoreInfoBO {
	public String comment_memberavatar;
	public String comment_membername;
	public String comment_content;
}
