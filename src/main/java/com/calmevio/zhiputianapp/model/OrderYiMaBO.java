/*
 * BaseBO subclass carrying the QR code as the string bmp, extra text and a seq_status string
 * through getters and setters. A public Bitmap field holds the image once it has been generated.
 */
package com.calmevio.zhiputianapp.model;

import android.graphics.Bitmap;

public class OrderYiMaBO extends BaseBO{
	
	//1.二维码图片
	private String   bmp;
	
	public String getBmp() {
		return bmp;
	}
	public void setBmp(String bmp) {
		this.bmp = bmp;
	}

	//2.附加信息
	private String   additional;

	public String getAdditional() {
		return additional;
	}
	
	public void setAdditional(String additional) {
		this.additional = additional;
	}
	
	//3.seq_status
	private String   seq_status;
	
	public String getSeqStatus() {
		return seq_status;
	}
	
	public void setSeqStatus(String seq_status) {
		this.seq_status = seq_status;
	}
	
	//用于存放 生成的bitmap 二维码
	public Bitmap erWeiMaBmp;
}
