/*
 * Public-field row for the merchant list; it is not Serializable, so it cannot go into an Intent
 * as a Serializable extra.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 商家列表的一行：联盟商家（is_union 为 1）显示价格、惠币和已售，其他商家显示简介和浏览数。
 */
public class DiscountPraiseBO {
	public int store_id;
	public String store_image;
	public int is_new;
	public int is_hot;
	public int is_union;
	public String store_name;
	public int send_gold;
	public String store_description;
	public String shop_price;
	public String market_price;
	public int join_number;
	public int visit_count;
}
