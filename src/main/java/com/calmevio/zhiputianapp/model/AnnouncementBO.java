/*
 * Plain serializable holder for an announcement; its public fields are read and written directly,
 * and it has no methods.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 公告：点击后按 module 打开对应模块（AppUtils.jumpToModule）
 */
public class AnnouncementBO implements Serializable {

    private static final long serialVersionUID = 1L;
    public int module;
    public int relation_id;
    public String url;
    public String link_title;
    public String share_text;
}
