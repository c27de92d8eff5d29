/*
 * Serializable member profile returned by login and profile calls. Fields are private with
 * getters, and only some have setters, so sessionKey, userRanking, receiveCoin, the message
 * counters, medal, fans and subscribe fields can be read but not changed through this class. It
 * nests LevelNameBO, which is Serializable, so the whole object can be written out.
 */
package com.calmevio.zhiputianapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户：登录、用户信息等接口返回的会员资料
 */
public class UserBO implements Serializable {

    /**
     * Holds the fully qualified class name; it is public and not final, so any code can reassign
     * it.
     */
    public static String TAG = "com.calmevio.zhiputianapp.model.UserBO";
    private static final long serialVersionUID = 1L;

    private int userId;
    private String userName;
    private String userTel;
    /**
     * The session key has no setter here, so a changed key means obtaining a new UserBO.
     */
    private String sessionKey;
    private String userAvatar;
    private String userLevelName;
    private List<LevelNameBO> userLevel;
    /** 惠币数，" " 表示没有 */
    private String discountCoin;
    private String userRanking;
    private String userSign;
    private String backImageUrl;
    private String sortKey;
    private int receiveCoin;
    /**
     * have_new_message, gold_message_num and interact_num are ints with no setters; 0 is their
     * default value.
     */
    private int have_new_message;
    private int gold_message_num;
    private int interact_num;
    private String medal_img_url;
    private int is_fans;
    private int subscribe_num;
    /** 是否记住登录 */
    private boolean remember;
    /** 登录应答的提示信息（注册页登录失败时显示） */
    private String resultMsg;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserLevelName() {
        return userLevelName;
    }

    public void setUserLevelName(String userLevelName) {
        this.userLevelName = userLevelName;
    }

    public List<LevelNameBO> getUserLevel() {
        return userLevel;
    }

    /**
     * Check for " " before parsing as a number: "120" parses to 120, while " " makes
     * Integer.parseInt throw NumberFormatException.
     */
    public String getDiscountCoin() {
        return discountCoin;
    }

    public void setDiscountCoin(String discountCoin) {
        this.discountCoin = discountCoin;
    }

    public String getUserRanking() {
        return userRanking;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getReceiveCoin() {
        return receiveCoin;
    }

    public int getHave_new_message() {
        return have_new_message;
    }

    public int getGold_message_num() {
        return gold_message_num;
    }

    public int getInteract_num() {
        return interact_num;
    }

    public String getMedal_img_url() {
        return medal_img_url;
    }

    public int getIs_fans() {
        return is_fans;
    }

    public int getSubscribe_num() {
        return subscribe_num;
    }

    /**
     * Defaults to false, so a fresh UserBO is not remembered until setRemember(true) is called.
     */
    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * resultMsg stays null until this setter is called.
     */
    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
