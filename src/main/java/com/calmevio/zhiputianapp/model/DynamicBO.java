/*
 * Bean for one feed entry that can be passed inside an Intent. Everything it nests (ImageBO,
 * UserBO, GoodBO, CommentBO) is Serializable too, which serializing it needs. Fields are reached
 * through getters and setters that do no checks, so the lists stay null until set. is_fans,
 * isHadGood and isHadDiscount have getters but no setters in this class.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 朋友圈的一条动态。type：0 动态 1 优惠券 2 团购 3 活动 4 店铺 5 问答 6 资讯 7 惠币榜；
 * 非 0 的是分享，relationId 为被分享对象的 id。time 为秒。
 */
public class DynamicBO implements Serializable {

    /**
     * Equals the class's fully qualified name; it is public, static and not final, so any code can
     * reassign it.
     */
    public static String TAG = "com.calmevio.zhiputianapp.model.DynamicBO";
    private static final long serialVersionUID = 1L;
    private int dynamicId;
    private int type;
    /**
     * Seconds; multiply by 1000 for millisecond-based APIs, e.g. 60 becomes 60000.
     */
    private long time;
    private String content;
    private String title;
    private List<ImageBO> photoUrl;
    private int is_fans;
    private UserBO publishByWho;
    /**
     * Which object this id names depends on type, e.g. type 4 makes it a shop id and type 5 a
     * question id.
     */
    private int relationId;
    private int isHadGood;
    private int isHadDiscount;
    /**
     * The setters store the caller's list itself, not a copy, so later changes to that list show
     * up here.
     */
    private List<GoodBO> goodList;
    private List<CommentBO> commentsList;
    /**
     * Unlike is_fans and the isHad flags, isSupport has both a getter and a setter, so it can be
     * changed on an existing object.
     */
    private int isSupport;

    public int getDynamicId() {
        return dynamicId;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageBO> getPhotoUrl() {
        return photoUrl;
    }

    public int getIs_fans() {
        return is_fans;
    }

    public UserBO getPublishByWho() {
        return publishByWho;
    }

    public int getRelationId() {
        return relationId;
    }

    public int getIsHadGood() {
        return isHadGood;
    }

    public int getIsHadDiscount() {
        return isHadDiscount;
    }

    public List<GoodBO> getGoodList() {
        return goodList;
    }

    public List<CommentBO> getCommentsList() {
        return commentsList;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhotoUrl(List<ImageBO> photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPublishByWho(UserBO publishByWho) {
        this.publishByWho = publishByWho;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public void setGoodList(List<GoodBO> goodList) {
        this.goodList = goodList;
    }

    public void setCommentsList(List<CommentBO> commentsList) {
        this.commentsList = commentsList;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }
}
