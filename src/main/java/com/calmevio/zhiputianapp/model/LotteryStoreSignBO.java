/*
 * Serializable model for a store's sign-in page. It holds ads, the store's counters, and a
 * StoreSignInfo with the rule text and picture, int start and end dates, sign count, gold cost,
 * gift name and stock. Both nested types are inner classes holding fields only.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.List;

/**门店抽奖签到以及铜币赠送
 *
 */
public class LotteryStoreSignBO implements Serializable
{
	private static final long serialVersionUID = -8558782573988453528L;

	public List<AdBO> ad_info;

	public StoreInfo store_info;
	public StoreSignInfo store_sign_info;


	public class StoreInfo implements Serializable {
		public String store_logo;

		public int store_id;
		public int store_answer_num;
		public int store_sign_num;
		public int buy_gold_num;
		public String store_name;
		public int store_share_num;
	}

	public class StoreSignInfo implements Serializable {
		public String sign_rule;

		public int end_date;
		public int sign_id;
		public int start_date;
		public int sign_num;
		public int store_id;
		public int gold_cost;
		public String sign_rule_pic;

		public String sign_gift_name;
		//签到奖品库存
		public int storage;
	}
}
