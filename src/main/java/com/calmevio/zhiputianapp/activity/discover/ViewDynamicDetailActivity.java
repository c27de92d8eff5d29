/*
 * Shows one dynamic passed in the launching Intent under DynamicBO.TAG, together with its list of
 * liking users and its comment thread, and lets the user like or unlike, comment, reply to a
 * comment and delete a comment. onCreate reads the dynamic, fills the header views from it, then
 * starts two server requests whose replies replace zanUsers and refill comments before redrawing.
 * Server calls post a dynamicType of 0 for type 0 and 1 for any other type, treat resultId 1 as
 * success and send -10 to the Login screen. Sending and deleting a comment change the local list
 * at once instead of waiting for the reply, and tapping the share block opens a screen chosen by
 * the dynamic's type.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.ActiveInfo;
import com.calmevio.zhiputianapp.activity.DiscountInfo;
import com.calmevio.zhiputianapp.activity.GrouponInfo;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.TabStore;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.base.BaseCommonActivity;
import com.calmevio.zhiputianapp.model.CommentBO;
import com.calmevio.zhiputianapp.model.DynamicBO;
import com.calmevio.zhiputianapp.model.QuestionBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.StoreBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ClickSpan;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewDynamicDetailActivity extends BaseCommonActivity {
    private TitleBar titleBar;

    /** 头像 */
    private ImageView userHeaderImage;
    /** 分享图片 */
    private ImageView shareImage;
    /** 用户名 */
    private TextView userNameText;
    /** 分享内容 */
    private TextView contentText;
    /** 分享标题 */
    private TextView shareTitleText;
    /** 分享时间 */
    private TextView timeText;
    /** 分享布局 */
    private RelativeLayout shareLayout;
    /** 照片列表 */
    private LinearLayout photoLayout;
    /** 点赞 */
    private View zanView;
    private LinearLayout zanContainer;
    /** 点赞列表 */
    private TextView zanPersonText;
    /** 评论列表 */
    private ListView commentList;
    /** 评论输入框 */
    private EditText commentEdit;
    /** 点赞按钮 */
    private ImageView zanImage;
    /** 评论按钮 */
    private ImageView postImage;

    private boolean zanned = false;
    private DeletableCommentAdapter adapter;
    /**
     * Current comment thread; it holds the server's comments plus any added locally by sendComment
     * until the next successful load replaces them.
     */
    private List<CommentBO> comments = new ArrayList<CommentBO>();
    /**
     * Users who liked the dynamic; loadZanList replaces it wholesale, the like toggle edits it in
     * place, and refreshZanView guards against it being null.
     */
    private List<UserBO> zanUsers = new ArrayList<UserBO>();
    /**
     * The dynamic being shown, or null when the Intent carried none; initViews and both load
     * methods skip their work when it is null, while the like, comment, delete and share-click
     * paths require it to be set.
     */
    private DynamicBO dynamic;
    /**
     * Author of the comment row last tapped; when set, sendComment sends their id as
     * commentOnUserId and records them as the local comment's target. Nothing here clears it, so
     * it stays the reply target for later comments until another row is tapped.
     */
    private UserBO commentOnUser;

    public static int requestCode = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_dynamic_detail);

        Intent intent = getIntent();
        Serializable ser = intent.getSerializableExtra(DynamicBO.TAG);
        // A missing extra leaves dynamic null, so the screen keeps its bare layout and sends no
        // requests.
        if (ser != null) {
            dynamic = (DynamicBO) ser;
        }
        
        initTitleBar();
        initViews();
        loadZanList();
        loadCommentList();
    }
    
    /**
     * Looks up every view, wires the like button, the send button and the share block to the
     * shared clickListener, and lays out the header by type: type 0 is a plain share with its own
     * text and a photo strip, and every other type is shown through the share block.
     */
    private void initViews(){
        zanView = findViewById(R.id.zan_view);
        zanPersonText = (TextView)findViewById(R.id.zan_person_tv);
        // The like row stays hidden until refreshZanView finds at least one liking user.
        zanView.setVisibility(View.GONE);
        
        userHeaderImage = (ImageView)findViewById(R.id.user_header_iv);
        shareImage = (ImageView)findViewById(R.id.share_image_iv);
        userNameText = (TextView)findViewById(R.id.user_name_tv);
        contentText = (TextView)findViewById(R.id.content_tv);
        shareTitleText = (TextView) findViewById(R.id.share_title_tv);
        timeText = (TextView)findViewById(R.id.time_tv);
        shareLayout = (RelativeLayout)findViewById(R.id.share_layout);
        photoLayout = (LinearLayout)findViewById(R.id.photo_layout);
        
        commentList = (ListView)findViewById(R.id.comment_lv);
        // The adapter is built over the comments field itself, so every change to the thread is
        // made on that list and followed by refreshComments.
        adapter = new DeletableCommentAdapter(this,comments);
        commentList.setAdapter(adapter);

        zanImage = (ImageView)findViewById(R.id.zan_iv);
        postImage = (ImageView)findViewById(R.id.post_iv);
        commentEdit = (EditText)findViewById(R.id.comment_et);
        zanImage.setOnClickListener(clickListener);
        postImage.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        if(dynamic != null){
            timeText.setText(AppUtils.formatTime(dynamic.getTime(), false));
            ImageLoader.getInstance().displayImage(dynamic.getPublishByWho().getUserAvatar(), userHeaderImage);
            userNameText.setText(dynamic.getPublishByWho().getUserName());
            String content = "";
            boolean justShare = false;
            // justShare marks type 0; below it decides whether photos go into the strip or as a
            // single image in the share block, and whether the share block is hidden.
            if(dynamic.getType() == 0){
                justShare = true;
                content = dynamic.getContent();
            }else{
                switch (dynamic.getType()) {
                case 1:
                    content = "";
                    break;
                case 2:
                    content = "";
                    break;
                case 3:
                    content = "";
                    break;
                case 4:
                    content = "";
                    break;
                case 5:
                    content = "";
                    break;
                case 6:
                    content = "";
                    break;
                }
            }
            shareTitleText.setText(dynamic.getTitle());
            contentText.setText(content);
            
            // photoSize is 0 when the dynamic has no photo list, so a null list and an empty list
            // both take the no-photo branch.
            int photoSize = dynamic.getPhotoUrl() != null ? dynamic.getPhotoUrl().size() : 0;
            if(dynamic.getPhotoUrl() != null && photoSize > 0 ){
                // Non-share types show only the first photo, inside the share block, however many
                // photos there are.
                if(!justShare){
                    shareLayout.setVisibility(View.VISIBLE);
                    shareImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(dynamic.getPhotoUrl().get(0).getImage(), shareImage);
                }else{
                    photoLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.GONE);
                    // The strip shows at most three thumbnails: 5 photos give size 3, and 2 photos
                    // give size 2.
                    int size = 3;
                    if(photoSize < 3){
                        size = photoSize;
                    }
                    for(int i=0;i<size;i++){
                        ImageView imageView = new ImageView(this);

                        // Each thumbnail is 80 by 80 (LayoutParams takes pixels), and each one
                        // after the first gets a 5-pixel left margin, so three photos take
                        // 80+5+80+5+80 = 250 pixels of width.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80,80);
                        if(i > 0){
                            params.setMargins(5, 0, 0, 0);
                        }
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setTag(i);
                        ImageLoader.getInstance().displayImage(dynamic.getPhotoUrl().get(i).getImage(), imageView);
                        photoLayout.addView(imageView);
                    }
                }
            }else{
                // Without photos both image views are hidden; for non-share types the share block
                // stays visible, so its title can still be tapped.
                shareImage.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
                if(justShare){
                    shareLayout.setVisibility(View.GONE);
                }
            }
            // Empty content collapses the text view instead of leaving a blank gap above the
            // photos.
            if(TextUtils.isEmpty(content)){
                contentText.setVisibility(View.GONE);
            }
        }
        
        // Tapping a comment row makes its author the reply target and puts their name into the
        // input hint; positions outside the list are ignored.
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                if(i>=0 && i<comments.size()){
                    commentOnUser = comments.get(i).getCommentByWho();
                    commentEdit.setHint("" + commentOnUser.getUserName());
                }
            }
        });
    }

    private void addTestComments() {
        comments.add(new CommentBO());
        comments.add(new CommentBO());
        comments.add(new CommentBO());
        comments.add(new CommentBO());
        adapter.notifyDataSetChanged();
        UiUtil.scrollToBottom(commentList);
    }
    
    private void initTitleBar(){
        titleBar = (TitleBar)findViewById(R.id.titlebar);
        titleBar.setTitle("", this);
        titleBar.setBackButton(this);
    }

    /**
     * 加载点赞列表
     */
    private void loadZanList(){
        // Does nothing without a dynamic; on success the decoded user list replaces zanUsers and
        // the like row is redrawn.
        if(dynamic != null){
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("dynamicId",dynamic.getDynamicId());
            // dynamicType folds the type into two values: type 0 sends 0, and type 4, for example,
            // sends 1.
            params.put("dynamicType",dynamic.getType() == 0? 0 : 1);
            ApiClient.postAsyncWithParams(params,ServiceInterface.getDynamicGoodList,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String response) {
                    ResultBO resultBO = JsonUtil.fromJson(response,ResultBO.class);
                    if(resultBO != null){
                        if(resultBO.getResultId() == 1){
                            Type type = new TypeToken<List<UserBO>>(){}.getType();
                            zanUsers = JsonUtil.fromJson(resultBO.getResultData(),type);
                            refreshZanView();
                        }else if(resultBO.getResultId() == -10){
                            UiUtil.showToast(ViewDynamicDetailActivity.this,resultBO.getResultMsg());
                            UiUtil.startActivity(ViewDynamicDetailActivity.this,new Intent(ViewDynamicDetailActivity.this, Login.class));
                            UiUtil.finishActivity(ViewDynamicDetailActivity.this);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * 加载点评列表
     */
    private void loadCommentList(){
        if(dynamic != null){
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("dynamicId",dynamic.getDynamicId());
            params.put("dynamicType",dynamic.getType() == 0? 0 : 1);
            ApiClient.postAsyncWithParams(params,ServiceInterface.getFriendDynamicComment,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String response) {
                    ResultBO resultBO = JsonUtil.fromJson(response,ResultBO.class);
                    if(resultBO != null){
                        if(resultBO.getResultId() == 1){
                            Type type = new TypeToken<List<CommentBO>>(){}.getType();
                            // This local list shadows the field, hence the qualified
                            // ViewDynamicDetailActivity.this.comments below.
                            List<CommentBO> comments = JsonUtil.fromJson(resultBO.getResultData(),type);
                            // An empty or undecodable reply keeps the current thread, including
                            // any comments added locally.
                            if(comments != null && comments.size() > 0){
                                // The field is emptied and refilled rather than reassigned, so it
                                // stays the same list object that was handed to the adapter's
                                // constructor.
                                ViewDynamicDetailActivity.this.comments.clear();
                                ViewDynamicDetailActivity.this.comments.addAll(comments);
                                refreshComments();
                            }
                        }else if(resultBO.getResultId() == -10){
                            UiUtil.showToast(ViewDynamicDetailActivity.this,resultBO.getResultMsg());
                            UiUtil.startActivity(ViewDynamicDetailActivity.this,new Intent(ViewDynamicDetailActivity.this, Login.class));
                            UiUtil.finishActivity(ViewDynamicDetailActivity.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * 更新点赞列表
     */
    private void refreshZanView(){
        if(zanUsers != null && zanUsers.size() > 0){
            zanPersonText.setText(buildZanText(zanUsers));
            // Without LinkMovementMethod the text view does not pass touches to its click spans,
            // so the names could not be tapped.
            zanPersonText.setMovementMethod(LinkMovementMethod.getInstance());
            zanView.setVisibility(View.VISIBLE);
        }else{
            zanView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 动态创建点赞文字，返回一个SpannableStringBuilder
     * @param users
     * @return SpannableStringBuilder
     */
    private SpannableStringBuilder buildZanText(List<UserBO> users){
        // Joins the user names with commas, each name carrying its own click span that opens
        // FriendMainPageActivity for that user; users A, B and C become "A,B,C".
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for(int i=0;i<users.size();i++){
            // user is final so the anonymous span can capture it, which gives each span its own
            // user.
            final UserBO user = users.get(i);
            SpannableString content = new SpannableString(user.getUserName());
            content.setSpan(new ClickSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ViewDynamicDetailActivity.this,FriendMainPageActivity.class);
                    intent.putExtra(UserBO.TAG,user);
                    UiUtil.startActivity(ViewDynamicDetailActivity.this,intent);
                }
            },0,content.length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(content);
            // The comma follows every name except the last, so a single user gives just the name
            // with no separator.
            if(i != users.size() -1){
                builder.append(",");
            }
        }
        return builder;
    }

    /**
     * 点赞或取消点赞
     */
    private void giveOrCancelGood(){
        // One endpoint toggles the like; the reply message decides which way it went, and the
        // local list is adjusted to match and redrawn without reloading from the server.
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("dynamicId",dynamic.getDynamicId());
        params.put("dynamicType",dynamic.getType() == 0? 0 : 1);
        ApiClient.postAsyncWithParams(params,ServiceInterface.giveCancelGood,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String response) {
                ResultBO resultBO = JsonUtil.fromJson(response,ResultBO.class);
                if(resultBO != null){
                    if(resultBO.getResultId() == 1){
                        UiUtil.showToast(ViewDynamicDetailActivity.this,resultBO.getResultMsg());
                        // only a reply containing "取消" (such as "取消赞成功" for an unlike) removes the user
                        if(resultBO.getResultMsg().contains("取消")){
                            if(zanUsers != null && zanUsers.size() > 0){
                                // The iterator allows removal while looping; each entry whose id
                                // matches the signed-in user is dropped, and nothing is removed
                                // when nobody is signed in.
                                Iterator<UserBO> iterator = zanUsers.iterator();
                                while(iterator.hasNext()){
                                    UserBO u = iterator.next();
                                    if(App.user != null && u.getUserId() == App.user.getUserId()){
                                        iterator.remove();
                                    }
                                }
                            }
                        }else{
                            // Otherwise the signed-in user is appended, so their name shows last
                            // in the like text.
                            zanUsers.add(App.user);
                        }

                        refreshZanView();
                    }else if(resultBO != null && resultBO.getResultId() == -10){
                        // Here -10 opens Login but, unlike the load methods, leaves this screen
                        // open.
                        UiUtil.showToast(ViewDynamicDetailActivity.this, resultBO.getResultMsg());
                        UiUtil.startActivity(ViewDynamicDetailActivity.this, new Intent(ViewDynamicDetailActivity.this,Login.class));
                    }
                }
            }
        });
    }
    
    private void cancelGood(){
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("dynamicId",dynamic.getDynamicId());
        params.put("dynamicType",dynamic.getType() == 0? 0 : 1);

        ApiClient.postAsyncWithParams(params, ServiceInterface.giveCancelGood, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                ResultBO resultBO = JsonUtil.fromJson(response, ResultBO.class);
                if (resultBO != null && resultBO.getResultId() == 1) {
                    if (zanUsers != null && zanUsers.size() > 0) {
                        zanUsers.remove(App.user);
                        zanned = false;
                    }
                    refreshZanView();
                } else if (resultBO != null && resultBO.getResultId() == -10) {
                    UiUtil.showToast(ViewDynamicDetailActivity.this, resultBO.getResultMsg());
                    UiUtil.startActivity(ViewDynamicDetailActivity.this, new Intent(ViewDynamicDetailActivity.this, Login.class));
                }
            }
        });
    }

    /**
     * 给动态发表一个评价
     */
    private void sendComment(){
        // Input is trimmed first, so text made only of whitespace sends nothing and leaves the
        // field as typed.
        String comment = commentEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(comment)){
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("dynamicId", dynamic.getDynamicId());
            params.put("dynamicType", dynamic.getType() == 0 ? 0 : 1);
            // publishUserId is the dynamic's author; it is sent together with the optional
            // commentOnUserId of a reply target.
            params.put("publishUserId", dynamic.getPublishByWho().getUserId());

            params.put("comment", commentEdit.getText().toString().trim());
            if(commentOnUser != null){
                params.put("commentOnUserId",commentOnUser.getUserId());
            }
            ApiClient.postAsyncWithParams(params, ServiceInterface.commentOnDynamic, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    ResultBO resultBO = JsonUtil.fromJson(response, ResultBO.class);
                    if (resultBO != null && resultBO.getResultId() == 1) {
                        UiUtil.showToast(ViewDynamicDetailActivity.this, "");
                        UiUtil.hideKeyboard(contentText);
                        // Once the server accepts the comment the thread is reloaded, and the
                        // server's list takes the place of the locally added entry.
                        loadCommentList();
                    } else if (resultBO != null && resultBO.getResultId() == -10) {
                        UiUtil.showToast(ViewDynamicDetailActivity.this, resultBO.getResultMsg());
                        UiUtil.startActivity(ViewDynamicDetailActivity.this, new Intent(ViewDynamicDetailActivity.this, Login.class));
                    }
                }
            });
            // The comment is appended locally as soon as the request is queued, without waiting
            // for the reply, and the input is cleared; the local entry stays until a later load
            // replaces the list.
            CommentBO commentBO = new CommentBO();
            commentBO.setCommentByWho(App.user);
            commentBO.setComment(commentEdit.getText().toString());
            commentBO.setCommentOnWho(commentOnUser);
            commentBO.setDynamicId(dynamic.getDynamicId());
            // commentTime is in seconds: a currentTimeMillis of 12,345,678 becomes 12,345.
            commentBO.setCommentTime(System.currentTimeMillis()/1000);
            comments.add(commentBO);
            refreshComments();
            commentEdit.setText("");
        }
    }
    
    /**
     * notifyDataSetChanged redraws from the shared list, and the list then scrolls to its last row
     * so the newest comment is in view.
     */
    private void refreshComments(){
        if(comments != null) {
            adapter.notifyDataSetChanged();
            UiUtil.scrollToBottom(commentList);
        }
    }

    /**
     * Posts the comment id instead of the dynamic id and removes the comment from the local list
     * at once, before any reply arrives; the reply only shows a toast or, on -10, opens Login.
     */
    public void deleteComment(CommentBO commentBO){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("commentId", commentBO.getCommentId());
        params.put("dynamicType", dynamic.getType() == 0 ? 0 : 1);

        ApiClient.postAsyncWithParams(params, ServiceInterface.deleteCommentOnDynamic, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                ResultBO resultBO = JsonUtil.fromJson(response, ResultBO.class);
                if (resultBO != null && resultBO.getResultId() == 1) {
                    UiUtil.showToast(ViewDynamicDetailActivity.this, "");
                } else if (resultBO != null && resultBO.getResultId() == -10) {
                    UiUtil.showToast(ViewDynamicDetailActivity.this, resultBO.getResultMsg());
                    UiUtil.startActivity(ViewDynamicDetailActivity.this, new Intent(ViewDynamicDetailActivity.this, Login.class));
                }
            }
        });
        // List.remove(Object) drops the first element equal to commentBO, and the list is then
        // redrawn.
        comments.remove(commentBO);
        refreshComments();
    }

    /**
     * One listener serves the like button, the send button and the share block, choosing the
     * action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.zan_iv: {
                    giveOrCancelGood();
                    break;
                }
                case R.id.post_iv: {
                    sendComment();
                    break;
                }
                case R.id.share_layout :
                    // The share block opens a different screen for each dynamic type; types
                    // outside 0 to 6 do nothing.
                    if(dynamic.getType() == 0){
                        if(dynamic.getPhotoUrl() != null && dynamic.getPhotoUrl().size() > 0){
                            Intent intent = new Intent(ViewDynamicDetailActivity.this,ViewPhotoDetailActivity.class);
                            intent.putExtra(DynamicBO.TAG,dynamic);
                            // opens the photo viewer as FriendCircleAdapter does
                            UiUtil.startActivity(ViewDynamicDetailActivity.this, intent);
                        }
                    }else if(dynamic.getType() == 1){// 优惠券
                        Intent intent = new Intent(ViewDynamicDetailActivity.this, DiscountInfo.class);
                        // Types 1, 2 and 3 each pass relationId under the same "discountId" key,
                        // each to its own screen.
                        intent.putExtra("discountId", dynamic.getRelationId());
                        UiUtil.startActivity(ViewDynamicDetailActivity.this, intent);
                    }else if(dynamic.getType() == 2){// 团购
                        Intent intent = new Intent(ViewDynamicDetailActivity.this, GrouponInfo.class);
                        intent.putExtra("discountId", dynamic.getRelationId());
                        UiUtil.startActivity(ViewDynamicDetailActivity.this, intent);
                    }else if(dynamic.getType() == 3){// 活动
                        Intent intent = new Intent(ViewDynamicDetailActivity.this, ActiveInfo.class);
                        intent.putExtra("discountId", dynamic.getRelationId());
                        UiUtil.startActivity(ViewDynamicDetailActivity.this, intent);
                    }else if(dynamic.getType() == 4){// 店铺
                        Intent intent = new Intent(ViewDynamicDetailActivity.this, TabStore.class);
                        // The store screen receives a StoreBO built from the dynamic instead of an
                        // id alone: relationId, title, the two flags and the content as share
                        // text.
                        StoreBO store = new StoreBO();
                        store.setStoreId(dynamic.getRelationId());
                        store.setStoreName(dynamic.getTitle());
                        store.setIsHadGood(dynamic.getIsHadGood());
                        store.setIsHadDiscount(dynamic.getIsHadDiscount());
                        store.setShareText(dynamic.getContent());
                        intent.putExtra("storeBO", store);
                        UiUtil.startActivity(ViewDynamicDetailActivity.this, intent);
                    }else if(dynamic.getType() == 5){// 知铺天
                        Intent intent = new Intent(ViewDynamicDetailActivity.this, ZhiPutianDetailActivityNew.class);
                        // The question screen likewise gets a QuestionBO holding only relationId
                        // and the content as share text.
                        QuestionBO questionBO = new QuestionBO();
                        questionBO.setId(dynamic.getRelationId());
                        questionBO.setShareText(dynamic.getContent());
                        intent.putExtra("data", questionBO);
                        UiUtil.startActivity(ViewDynamicDetailActivity.this, intent);
                    }else if(dynamic.getType() == 6){// 晒铺天
                        Intent intent = new Intent(ViewDynamicDetailActivity.this, ShowPutianDetialActivityNew.class);
                        // Type 6 passes the bare relationId under the "data" key.
                        intent.putExtra("data", dynamic.getRelationId());
                        UiUtil.startActivity(ViewDynamicDetailActivity.this, intent);
                    }
                break;
            }
        }
    };
}
