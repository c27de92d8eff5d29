package com.calmevio.zhiputianapp.model;

/**
 * 富文本中 &lt;jump{...}&gt; 链接的数据：点击后按 module 打开对应模块（AppUtils.jumpToModule）
 */
public class TextLinkBO {

    public int module;
    public int relation_id;
    public String link_url;
}
