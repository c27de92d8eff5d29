package com.calmevio.zhiputianapp.model;

/**
 * 一条评论：commentByWho 评论的人，commentOnWho 被回复的人（可为空），commentTime 为秒。
 */
public class CommentBO {

    private String comment;
    private UserBO commentByWho;
    private UserBO commentOnWho;
    private long commentTime;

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

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }
}
