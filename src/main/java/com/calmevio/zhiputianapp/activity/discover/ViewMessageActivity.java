/*
 * Loads the new-message list from the server and shows each entry as a comment row. onCreate sets
 * up the title bar and a CommentListAdapter over the messages list, then sends a single request. A
 * successful reply is decoded into comments, appended to that same list and followed by a redraw.
 * A resultId of -10 shows the server message, opens Login and closes the screen.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseCommonActivity;
import com.calmevio.zhiputianapp.model.CommentBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewMessageActivity extends BaseCommonActivity {

    private TitleBar titleBar;

    private ListView messageList;

    /**
     * The adapter is built over messages itself, so replies are added to that list in place rather
     * than by replacing it.
     */
    private CommentListAdapter adapter;
    private List<CommentBO> messages = new ArrayList<CommentBO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_message);
        initTitleBar();

        messageList = (ListView)findViewById(R.id.msg_list);
        adapter = new CommentListAdapter(this,messages);
        messageList.setAdapter(adapter);
        loadMessages();
    }

    private void loadMessages(){
        // An empty parameter map is posted, so the request carries no fields of its own.
        ApiClient.postAsyncWithParams(new HashMap<String, Object>(),ServiceInterface.getNewMessageList,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String response) {
                ResultBO resultBO = JsonUtil.fromJson(response,ResultBO.class);
                if(resultBO != null){
                    if(resultBO.getResultId() == 1){
                        Type type = new TypeToken<List<CommentBO>>(){}.getType();
                        List<CommentBO> msgs = (List<CommentBO>)JsonUtil.fromJson(resultBO.getResultData(),type);
                        // An empty or undecodable reply leaves the list as it was.
                        if(msgs != null && msgs.size() > 0){
                            // Messages are appended rather than replaced; loadMessages runs once
                            // from onCreate, so the list starts empty each time.
                            messages.addAll(msgs);
                            adapter.notifyDataSetChanged();
                        }
                    }else if(resultBO.getResultId() == -10){
                        UiUtil.showToast(ViewMessageActivity.this,resultBO.getResultMsg());
                        UiUtil.startActivity(ViewMessageActivity.this,new Intent(ViewMessageActivity.this, Login.class));
                        UiUtil.finishActivity(ViewMessageActivity.this);
                    }
                }
            }
        });
    }
    
    private void initTitleBar(){
        titleBar = (TitleBar)findViewById(R.id.titlebar);
        titleBar.setTitle("", this);
        titleBar.setBackButton(this);
    }
    
    private void addTestMessages(){
        for(int i=0;i<15;i++){
            CommentBO bo = new CommentBO();
            bo.setComment(i*100 + "");
            bo.setCommentByWho(App.user);
            bo.setCommentTime(System.currentTimeMillis()/1000 + i*100);
            messages.add(bo);
        }
        adapter.notifyDataSetChanged();
    }
}
