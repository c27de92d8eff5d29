package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**直播信息
 *
 */
public class MyVideoBO implements Serializable
{
	/**
	 * fav_id	收藏ID	Int	
		id				视频ID
		
		relation_type	关联类型	Int	
		relation_id		关联业务详情ID	Int	
		check_state		处理状态	Int	1 待审核，2 已发布，3 不可见（独奏只有2,3）relation_type=3，如果是独奏必填
		play_num		播放次数	Int	
		collect_num		收藏次数	Int	
		post_id			直播ID	Int	
		postStatus		直播状态	Int	1 待开始  2 进行中  3 已结束 4 已取消
		relation_name	回播名称	String	
		status_remark	状态描述	String	例：直播时间：2016-01-06 20:00:00
		thumbnailUrl	缩略图地址	String	
		isSelect	是否删除	Boolean	false:未开启删除选中状态，true:开启删除选中状态，可选择删除
	 */
	// collect_num	Int	
	public int collect_num;
	//fav_id	收藏ID	Int	
	public int fav_id;
	//id				视频ID
	public int id;
	// isSelect	是否删除	Boolean	false:未开启删除选中状态，true:开启删除选中状态，可选择删除
	public int isSelect;
	// play_num	播放次数	Int	
	public int play_num;
	// postStatus	直播状态	Int	1 待开始  2 进行中  3 已结束 4 已取消
	public int postStatus;
	// post_id	直播ID	Int	
	public int post_id;
	// relation_id	关联业务详情ID	Int	
	public int relation_id;
	
	/***status_remark	状态描述	String	例：直播时间：2016-01-06 20:00:00*/
	public String status_remark;
	// thumbnailUrl	缩略图地址	String	
	public String thumbnailUrl;
	
	
	/**
	 * Entries of list are MyVideoBO as well, so one class serves both as a single video record and
	 * as the holder of a page of them. list starts empty, not null.
	 */
	public List<MyVideoBO> list = new ArrayList<>();

}
