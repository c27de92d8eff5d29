package com.calmevio.zhiputianapp.model;

/**
 * 启动配置：启动图的版本号和图片地址
 */
public class SplashBO {

    /** 比本地保存的大时重新下载启动图 */
    public int code;
    /** 启动图地址 */
    public String content;
}
