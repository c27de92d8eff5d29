package com.calmevio.zhiputianapp.model;

/**
 * 问答中的问题
 */
public class QuestionBO extends BaseBO {

    private static final long serialVersionUID = 1L;
    private int id;
    private int question_visitable;
    private String shareText;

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
}
