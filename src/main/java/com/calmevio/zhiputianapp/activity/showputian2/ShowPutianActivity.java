package com.calmevio.zhiputianapp.activity.showputian2;

/**
 * 晒莆田列表的共享状态：打开详情时记下的分类和行号（详情页回来后，列表只改这一行），以及本地帖子表
 * 被改过的标记。
 */
public class ShowPutianActivity {

    /** 打开详情的那一页的分类 */
    public static int currentCategoryId;
    /** 打开详情的那一行 */
    public static int currentIndex;
    /** 本地帖子表被改过，列表要重新合并 */
    public static boolean listChanged;
}
