package com.calmevio.zhiputianapp.model;

/**
 * 最新版本信息，附带首页活动弹窗
 */
public class VersionBO {

    /** 版本号，比已安装的 versionCode 大时提示更新 */
    public int code;
    /** 版本名，如 3.0.8 */
    public String name;
    /** 1：强制更新 */
    public int isUpdate;
    /** 更新说明 */
    public String desc;
    /** 首页活动弹窗，没有时为 null */
    public PopQuestionBO pop_info;
}
