package com.calmevio.zhiputianapp.model;

import java.util.List;

public class PhotoAlbumShowBucketBO extends BaseBO
{
	private static final long serialVersionUID = 6631429744379966284L;

	/**
	 * bucketid   相册id
	 * bucketpath 相册路径
	 * bucketname 相册名
	 * priority  优先级
	 * count     相册下图片个数
	 * date
	 * isselected：相册是否被选中*/
	public String bucketId;
	public String bucketPath;
	public String bucketName;
	/**
	 * count is kept apart from imageList and is not derived from its size. imageList starts null.
	 */
	public int count;
	public boolean isSelected;

	public int priority;
	public long date;
	public List<PhotoAlbumShowItemBO> imageList;
	
}
