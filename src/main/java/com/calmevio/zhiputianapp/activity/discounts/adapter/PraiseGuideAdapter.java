/*
 * Holds one static, mutable list of ad entries shared by every reader in the process.
 */
package com.calmevio.zhiputianapp.activity.discounts.adapter;

import com.calmevio.zhiputianapp.model.AdBO;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导图的适配器之一：只有 GuideGallery 读的图片列表（翻到第一张时跳到列表末尾），适配器本身的代码缺失。
 */
public class PraiseGuideAdapter {

    public static List<AdBO> dataList = new ArrayList<AdBO>();
}
