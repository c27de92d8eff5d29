/*
 * Bean for one comment, reached only through getters and setters that do no checks, so any field
 * stays null or zero until it is set. It nests two UserBO objects, and UserBO is Serializable too,
 * which serializing a comment needs.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;

/**
 * 一条评论：commentByWho 评论的人，commentOnWho 被回复的人（可为空），commentTime 为秒。
 * 朋友圈的评论另有 commentId 与所属动态 dynamicId；随 DynamicBO 经 Intent 传递，故可序列化。
 */
public class CommentBO implements Serializable {

    private static final long serialVersionUID = 1L;
    private String comment;
    private UserBO commentByWho;
    private UserBO commentOnWho;
    /**
     * Seconds, not milliseconds; multiply by 1000 for millisecond APIs such as java.util.Date,
     * e.g. 60 becomes 60000.
     */
    private long commentTime;
    /**
     * Both ids hold the int default 0 until setCommentId or setDynamicId is called.
     */
    private int commentId;
    private int dynamicId;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public UserBO getCommentByWho() {
        return commentByWho;
    }

    public void setCommentByWho(UserBO commentByWho) {
        this.commentByWho = commentByWho;
    }

    public UserBO getCommentOnWho() {
        return commentOnWho;
    }

    public void setCommentOnWho(UserBO commentOnWho) {
        this.commentOnWho = commentOnWho;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getDynamicId() {
        return dynamicId;
    }
}
