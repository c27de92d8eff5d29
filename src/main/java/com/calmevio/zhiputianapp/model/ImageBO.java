/*
 * Serializable wrapper around one image address, so DynamicBO's photo list can cross an Intent.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 动态的一张图片
 */
public class ImageBO implements Serializable {

    private static final long serialVersionUID = 1L;
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
