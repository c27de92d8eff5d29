/*
 * Field-only description of another app: title, logo, text, download and link URLs, share title
 * and text, an image URL and a list of pictures with size and description. OtherAppPicBO is an
 * inner class, tied to an enclosing OtherAppBO.
 */
package com.calmevio.zhiputianapp.model;

import java.util.List;

/**其他App应用实体
 *
 */
public class OtherAppBO
{
	public String title  ;             //title
	public String logo  ;              //logo
	public String content  ;           //content
	public String android_download_url  ;    //android_download_url
	public String link_url  ;         //link_url
	public String share_title  ;     //share_title 
	public String shareText  ;       //share_text   
	public String img_url  ;         //img_url
	
	/**
	 * 						pic_url	    小图为0时，必填
							pic_height		
							pic_width		
							pic_peep_desc

	 */
	public List<OtherAppPicBO> pic_list;
	
	public class OtherAppPicBO
	{
		public String pic_url;
		public int pic_width;
		public int pic_height;
		public String pic_desc;
	}
}
