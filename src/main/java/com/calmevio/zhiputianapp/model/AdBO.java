/*
 * A serializable ad record with public fields that callers read and set directly.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 广告：点击后按 type 打开对应模块（AppUtils.jumpToModule）
 */
public class AdBO implements Serializable {

    /**
     * A fixed version id keeps stored instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    public int type;
    public int relation_id;
    public String url;
    public String link_title;
    public String share_text;
    public String share_img;
    public String thumb_img;
}
