/*
 * Ranking holder whose list starts as an empty ArrayList of RankInfoBO; each entry is serializable
 * through BaseBO, and isSelf defaults to false.
 */
package com.calmevio.zhiputianapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动排名：每个参赛作品的名次与票数，isSelf 为当前用户的作品。
 */
public class VoteRankBO extends BaseBO {

	private static final long serialVersionUID = 1L;

	public List<RankInfoBO> list = new ArrayList<RankInfoBO>();

	public static class RankInfoBO extends BaseBO {

		private static final long serialVersionUID = 1L;

		public int rank;
		public String member_name;
		public int current_num;
		public int note_index;
		public boolean isSelf;
	}
}
