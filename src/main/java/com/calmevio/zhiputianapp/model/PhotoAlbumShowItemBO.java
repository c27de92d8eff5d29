/*
 * BaseBO subclass for one album image: path, save time, a 0/1 flag for whether it came from the
 * camera, and a selection flag.
 */
package com.calmevio.zhiputianapp.model;

public class PhotoAlbumShowItemBO extends BaseBO
{
	private static final long serialVersionUID = 7856046298482029524L;
	
	public String imagePath; //图片目录
	public long date;  //图片保存时间
	public int isPhotograph; //是否通过拍照得来（0：不是，1：是）
	public boolean isSelected; //图片是否被选中
	
}
