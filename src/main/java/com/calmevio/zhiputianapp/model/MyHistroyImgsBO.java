/*
 * Serializable wrapper for a single img_url string. TAG holds this class's fully qualified name as
 * text.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

public class MyHistroyImgsBO implements Serializable
{
	public static String TAG="com.calmevio.zhiputianapp.model.MyHistroyImgsBO";

	
	
	private static final long serialVersionUID = 4831645339673581065L;
	
	
//	imgs	图片ID/路径集合
	/**
	 * img_url
	*/
	public String img_url;
}
