/*
 * Holds one campaign entry: member info, vote ids and counts, note status, the related post and
 * rule text, plus a nested list of more entries.
 */
package com.calmevio.zhiputianapp.model;

import java.util.ArrayList;
import java.util.List;

public class ShowPutianCampaignBO extends BaseBO {

	private static final long serialVersionUID = 8505236321828871985L;
	public String seq;
	public int member_id;
	public String member_name;
	public String member_avatar;
	public String thumbnailUrl;
	
	public int vote_id;
	public int note_index;
	public int note_status;
	public int vote_pre_num;
	public int vote_num;
	public int note_id;
	public boolean isRule=false;
	public int is_vote;

	/**
	 * Holds more ShowPutianCampaignBO objects, each starting with its own empty list.
	 */
	public List<ShowPutianCampaignBO> vote_note_list=new ArrayList<ShowPutianCampaignBO>();
	public int post_id;
	public String post_subject;
	public int is_review_post;
	public String rule;

	public  int sendStatus ;
	
}
