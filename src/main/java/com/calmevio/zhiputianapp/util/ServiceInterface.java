/*
 * Names each backend service as a constant that carries a model and an action string, read back
 * through getModel and getAction when a request is addressed. The constant's own name is only a
 * Java key; the strings are what reach the server, so InvitationGetConfig is sent under model
 * Invitation and action getConfig. Constants are grouped by feature, which does not always match
 * the model they use.
 */
package com.calmevio.zhiputianapp.util;

/**
 * The backend's services: each is posted to {@code <base>/<model>/<action>}.
 */
public enum ServiceInterface {
    // 账号
    getRegisterSMS("User", "getRegisterSMS"),
    /**
     * Action strings are sent exactly as written, so renaming a constant leaves its address alone
     * while editing the string changes it.
     */
    getFogetSMS("User", "getFogetSMS"),
    checkMessageCode("User", "checkMessageCode"),
    doUserRegister("User", "doUserRegister"),
    doInviteUserRegister("User", "doInviteUserRegister"),
    doUserLogin("User", "doUserLogin"),
    fogetPassWord("User", "fogetPassWord"),
    postJpush("User", "postJpush"),
    getUserInfo("User", "getUserInfo"),
    getOtherUserInfo("User", "getOtherUserInfo"),
    checkUpdateMemberName("User", "checkUpdateMemberName"),
    matchContracts("User", "matchContracts"),
    batchAddFriendByIds("User", "batchAddFriendByIds"),
    // 启动
    getAppBase("Index", "getAppBase"),
    checkLatestVersion("Index", "checkLatestVersion"),
    getPopQuestion("Index", "getPopQuestion"),
    // 邀请
    InvitationGetIndexPopInfo("Invitation", "getIndexPopInfo"),
    InvitationGetConfig("Invitation", "getConfig"),
    InvitationGetDetail("Invitation", "getDetail"),
    InvitationGetLog("Invitation", "getLog"),
    // 消息
    getMessageNewNum("Message", "getMessageNewNum"),
    MessageGetMyMessagelist("Message", "getMyMessagelist"),
    MessageDelMessage("Message", "delMessage"),
    MessageReplyMessage("Message", "replyMessage"),
    getNewMessageList("Message", "getNewMessageList"),
    /**
     * Listed with messages but addressed to the Private model, not Message.
     */
    PrivateAddPrivateV1("Private", "addPrivateV1"),
    // 关注
    addCancelSubscribe("Subscribe", "addCancelSubscribe"),
    getMySubscribeList("Subscribe", "getMySubscribeList"),
    SubscribeGetBeSubscribeList("Subscribe", "getBeSubscribeList"),
    // 惠币
    getCoinLog("Coin", "getCoinLog"),
    sendGold("Coin", "sendGold"),
    // 问答
    QuestionGetQuestionList("Question", "getQuestionList"),
    QuestionGetMemberQuestion("Question", "getMemberQuestion"),
    postQuestion("Question", "postQuestion"),
    postAskOrAnswer("Question", "postAskOrAnswer"),
    QuestionGetQuestionDetail("Question", "getQuestionDetail"),
    QuestionGetAnswerDetail("Question", "getAnswerDetail"),
    /**
     * The Suggest entries sit in the question group yet use their own Suggest model.
     */
    addSuggest("Suggest", "addSuggest"),
    getHotSuggestList("Suggest", "getHotSuggestList"),
    getMySuggestList("Suggest", "getMySuggestList"),
    // 晒莆田
    PostGetPostList("Post", "getPostList"),
    PostGetMemberPost("Post", "getMemberPost"),
    PostGetMemberVideos("Post", "getMemberVideos"),
    PostDelMemberVideos("Post", "delMemberVideos"),
    PostGetUploadToken("Post", "getUploadToken"),
    postPicture("Post", "postPicture"),
    postNews("Post", "postNews"),
    zanNews("Post", "zanNews"),
    replyNews("Post", "replyNews"),
    replyThread("Post", "replyThread"),
    ajaxThreadList("Post", "ajaxThreadList"),
    joinVote("Post", "joinVote"),
    PostGetCategoryList("Post", "getCategoryList"),
    PostGetPostDetail("Post", "getPostDetail"),
    PostGetThreadList("Post", "getThreadList"),
    PostGetVoteNoteList("Post", "getVoteNoteList"),
    PostGetVoteRank("Post", "getVoteRank"),
    // 朋友圈
    getDynamicGoodList("Dynamic", "getDynamicGoodList"),
    getFriendDynamicComment("Dynamic", "getFriendDynamicComment"),
    giveCancelGood("Dynamic", "giveCancelGood"),
    commentOnDynamic("Dynamic", "commentOnDynamic"),
    deleteCommentOnDynamic("Dynamic", "deleteCommentOnDynamic"),
    getFriendDynamicList("Dynamic", "getFriendDynamicList"),
    getMemberDynamicList("Dynamic", "getMemberDynamicList"),
    // 抽奖（抽奖页、门店详情的问卷和我的奖品；页面代码缺失，服务名按其数据类 LotteryStoreListBO、LotteryStoreInfoBO、LotteryMyAwardBO 取）
    getLotteryStoreList("Lottery", "getStoreList"),
    getLotteryStoreInfo("Lottery", "getStoreInfo"),
    answerLotteryQuestion("Lottery", "answerQuestion"),
    getMyAward("Lottery", "getMyAward"),
    // 摇钱树（MoneyTreeActivity 的广告、获奖记录和奖项；页面代码缺失，数据按 PriseBO、PriseLevelBO）
    getMoneyTreeIndex("MoneyTree", "getIndex"),
    // 商家与订单
    getPromotionList("Store", "getPromotionList"),
    /**
     * Store model entries; getPromotionList above opens the group.
     */
    getCommentReplyList("Store", "getCommentReplyList"),
    replyComment("Store", "replyComment"),
    // 优惠列表（商家、惠币商家、商家的和其他商家的优惠、抢购；页面的加载代码缺失，服务名按其数据类
    // DiscountPraiseBO、DiscountPraiseCoinBO、DiscountPraiseInfoBO、DiscountPraiseExerciseBO 取）
    getDiscountPraiseList("Discount", "getDiscountPraiseList"),
    getDiscountPraiseCoinList("Discount", "getDiscountPraiseCoinList"),
    getDiscountPraiseInfoList("Discount", "getDiscountPraiseInfoList"),
    getDiscountPraiseExerciseList("Discount", "getDiscountPraiseExerciseList"),
    /**
     * These two Order actions sit under the store heading, apart from the order list entries
     * below.
     */
    getAddressList("Order", "getAddressList"),
    checkSubmit("Order", "checkSubmit"),
    // 订单列表（Order，按付款状态）和一个订单（OrderInfo）
    getOrderList("Order", "getOrderList"),
    getOrderInfo("Order", "getOrderInfo"),
    /**
     * The semicolon ends the constant list; a new service goes before it, with this entry's
     * semicolon turned into a comma.
     */
    submitOrder("Order", "submitOrder");

    /**
     * First path segment after the base address.
     */
    private final String model;
    /**
     * Second path segment, after the model.
     */
    private final String action;
    /**
     * Only the three-argument constructor sets this; every constant here uses the two-argument
     * form, which passes an empty string.
     */
    private final String param;

    /**
     * Delegates so that both constructors assign all three fields.
     */
    ServiceInterface(String model, String action) {
        this(model, action, "");
    }

    ServiceInterface(String model, String action, String param) {
        this.model = model;
        this.action = action;
        this.param = param;
    }

    public String getModel() {
        return model;
    }

    public String getAction() {
        return action;
    }

    public String getParam() {
        return param;
    }
}
