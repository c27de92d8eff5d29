/*
 * Read-only from outside: image has a getter but no setter.
 */
package com.calmevio.zhiputianapp.model;

/**
 * postPicture 的应答：上传后图片的地址。
 */
public class ImageURLBO extends BaseBO {

	private static final long serialVersionUID = 1L;

	private String image;

	public String getImage() {
		return image;
	}
}
