/*
 * Question holder that doubles as a list response: a single question uses the scalar fields, while
 * question_list and list carry pages of nested QuestionBO objects. Content, userName, reward,
 * question_list and default_gold have getters only; shareText has a setter only.
 */
package com.calmevio.zhiputianapp.model;

import java.util.List;

/**
 * 问答中的问题
 */
public class QuestionBO extends BaseBO {

    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * Both accessors exist, so this int flag can be read and changed on an object already built.
     */
    private int question_visitable;
    private String shareText;
    private String content;
    private String userName;
    private int reward;
    /**
     * questionState, visitNum and replyCount have setters, so a question already on screen can be
     * updated in place, e.g. replyCount going from 3 to 4 after one more answer.
     */
    private int questionState;
    private int visitNum;
    private int replyCount;
    /** 列表应答：一页问题和发问时默认的悬赏金币 */
    private List<QuestionBO> question_list;
    private int default_gold;
    /** 会员主页的问答页应答：该会员的一页问题 */
    public List<QuestionBO> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestion_visitable() {
        return question_visitable;
    }

    public void setQuestion_visitable(int question_visitable) {
        this.question_visitable = question_visitable;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public int getReward() {
        return reward;
    }

    public int getQuestionState() {
        return questionState;
    }

    public void setQuestionState(int questionState) {
        this.questionState = questionState;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<QuestionBO> getQuestion_list() {
        return question_list;
    }

    public int getDefault_gold() {
        return default_gold;
    }
}
