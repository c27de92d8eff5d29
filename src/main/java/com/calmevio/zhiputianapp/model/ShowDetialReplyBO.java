/*
 * Holds one reply in a shown post's thread as public fields: its author, level list, text, floor,
 * support counts and flags.
 */
package com.calmevio.zhiputianapp.model;

import java.util.ArrayList;
import java.util.List;

public class ShowDetialReplyBO extends BaseBO {

	private static final long serialVersionUID = 3860656402404724860L;

	public int threadId;
	public int userId;
	public int postTime;
	public boolean isLocalTime;
	public int isZhanKai;
    public String userName;
    public List<LevelNameBO> userLevel=new ArrayList<LevelNameBO>();
    public String userAvatar;
    public String content;
    public int thread_reply_num;
    public int floor;
    public String fans_pic;
    public int  is_fans;
    public String medal_img_url;
    public int  support_num;
    public int is_support;   
    public int  author_id;
    /**
     * Holds the comments under this reply as ShowDetialCommentBO items, empty at start.
     */
    public List<ShowDetialCommentBO> threadReplyList=new ArrayList<ShowDetialCommentBO>();
    public String postTimeFormat;
    public int post_id;
    public int post_isanonymous;
	
	
}
