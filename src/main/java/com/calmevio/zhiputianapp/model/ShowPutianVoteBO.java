/*
 * Vote holder whose vote_note_list starts as an empty ArrayList, so it is never null unless
 * reassigned.
 */
package com.calmevio.zhiputianapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个投票活动：本轮、投票框的文字（pop_subject 里的 "{N}" 换成作品编号）、规则和参赛作品。
 */
public class ShowPutianVoteBO extends BaseBO {

	private static final long serialVersionUID = 1L;

	public int vote_id;
	public int round_id;
	public String title;
	public String hint;
	public String vote_img_url;
	public String pop_subject;
	public String rule;
	public List<ShowPutianCampaignBO> vote_note_list = new ArrayList<ShowPutianCampaignBO>();
}
