/*
 * Has the merchant row's fields minus store_id, is_union and visit_count, and holds no logic.
 */
package com.calmevio.zhiputianapp.model;

/**
 * 惠币商品列表的一行。
 */
public class DiscountPraiseCoinBO {
	public String store_image;
	public int is_new;
	public int is_hot;
	public String store_name;
	public int send_gold;
	public String store_description;
	public String shop_price;
	public String market_price;
	public int join_number;
}
