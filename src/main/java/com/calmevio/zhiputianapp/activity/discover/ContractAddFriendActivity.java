/*
 * Reads the phone's contacts on a background task, tidies each number, and posts the numbers to a
 * matching service so that contacts who are registered users get a userId and profile fields. Once
 * loading ends, the list is sorted with matched users first, copied into a full list and shown.
 * Typing in the search box rebuilds the visible list from that full list by sort key. The add
 * button sends the userIds of every visible entry in one batch request. `contacts` is the one list
 * the adapter shows, and loading, filtering and adding all change it in place.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.adapter.ContactAdapter;
import com.calmevio.zhiputianapp.base.BaseCommonActivity;
import com.calmevio.zhiputianapp.log.Logger;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractAddFriendActivity extends BaseCommonActivity {

	private ImageView backImageView;
	private ImageView addFriendImageView;
	private EditText searchEditText;
	private ListView contactListView;
	private ContactAdapter adapter;

	
	/**
	 * Filled on the worker thread while loading, then sorted and later rebuilt by filterContacts;
	 * the adapter only redraws after notifyDataSetChanged.
	 */
	private List<UserBO> contacts = new ArrayList<UserBO>();
    /**
     * Unfiltered copy made once loading finishes; filterContacts rebuilds contacts from it, so an
     * entry missing here cannot come back through searching.
     */
    private List<UserBO> allContacts=new ArrayList<UserBO>();
    private LinearLayout progressLayout;
    private TextView progressText;
    private RelativeLayout mainContentLayout;
    // Matched users (larger userId) first, then by sort key
    private Comparator<UserBO> contactComparator=new Comparator(){
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareUsers((UserBO) lhs, (UserBO) rhs);
        }
        public int compareUsers(UserBO lhs,UserBO rhs){
            int res;
            // The order is by userId from high to low, so unmatched contacts, which keep userId 0,
            // fall after every matched user; e.g. ids 12, 0, 5 sort to 12, 5, 0.
            if (lhs.getUserId() < rhs.getUserId()) {
                res = 1;
            }
            else if (lhs.getUserId() == rhs.getUserId()) {
                res = 0;
            }
            else {
                res = -1;
            }
            // Ties, including all unmatched contacts at 0, fall back to comparing sortKey
            // alphabetically.
            if (res==0) {
                res = lhs.getSortKey().compareTo(rhs.getSortKey());
                return res;
            }
            else {
                return res;
            }
        }
    };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_add_friend_layout);
		initViews();
		// Called after initViews because showLoading uses the layouts that initViews finds.
		loadContacts();
	}


    private void loadContacts() {
        showLoading();
        // The contact query and the network match run off the UI thread; onPostExecute then sorts
        // and shows the results on the UI thread.
        new ContactLoadTask().execute(new Void[0]);
    }


	private void initViews() {
        progressLayout=(LinearLayout)findViewById(R.id.progress_layout);
        progressText=(TextView)findViewById(R.id.progress_text);
        mainContentLayout=(RelativeLayout)findViewById(R.id.main_content_layout);
		backImageView = (ImageView) findViewById(R.id.back_iv);
		addFriendImageView = (ImageView) findViewById(R.id.add_friend_iv);
		backImageView.setOnClickListener(clickListener);
		addFriendImageView.setOnClickListener(clickListener);
		searchEditText = (EditText) findViewById(R.id.search_et);
		searchEditText.addTextChangedListener(textWatcher);
		contactListView = (ListView) findViewById(R.id.contract_list_view);
		// The adapter gets this same contacts instance, so changes made to the list in place
		// appear after a notify.
		adapter=new ContactAdapter(this,contacts);
		contactListView.setAdapter(adapter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_iv:
				UiUtil.finishActivity(ContractAddFriendActivity.this);
				break;
			case R.id.add_friend_iv:
				addSelectedFriends();
				break;

			default:
				break;
			}
		}

		private void addSelectedFriends() {
			// Sends whatever is visible right now, so an active search limits the batch to the
			// matching entries; unmatched contacts go along with userId 0.
			if(contacts!=null&&contacts.size()>0){
				List<Integer> userIds=new ArrayList<Integer>();
				for(UserBO userBO:contacts){
					userIds.add(userBO.getUserId());
				}
				Map<String,Object> parameterMap=new HashMap<String, Object>();
				parameterMap.put("userIds",userIds);
				ApiClient.postAsyncWithParams(parameterMap, ServiceInterface.batchAddFriendByIds, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						ResultBO resultBO=JsonUtil.fromJson(content,ResultBO.class);
						// A positive resultId counts as success, -10 shows the server message and
						// opens Login, and anything else, including a response that will not
						// parse, shows a retry toast.
						if(resultBO!=null&&resultBO.getResultId()>0){
							UiUtil.showToast(ContractAddFriendActivity.this,"添加好友成功！");
						    // Clearing both lists empties the screen and the search source, and
						    // RESULT_OK tells the calling screen that friends were added.
						    contacts.clear();
							allContacts.clear();
							adapter.notifyDataSetChanged();
							setResult(RESULT_OK);;
						}
						else if(resultBO!=null&&resultBO.getResultId()==-10){
							UiUtil.showToast(ContractAddFriendActivity.this, resultBO.getResultMsg());
							UiUtil.startActivity(ContractAddFriendActivity.this,new Intent(ContractAddFriendActivity.this, Login.class));

						}
						else {
							UiUtil.showToast(ContractAddFriendActivity.this,"添加好友失败，请重试！");
						}
					}
				});
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    private class ContactLoadTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            // The returned server list only serves as a null or non-null signal; the data shown is
            // written into contacts as a side effect.
            List<UserBO> userBOList=queryPhoneContacts((Void[])params);
            return userBOList;
        }

        @Override
        protected void onPostExecute(Object result) {
            showContacts((List<UserBO>) result);
        }

        protected List<UserBO> queryPhoneContacts(Void... params) {
            Uri PHONES_CONTENT_URI = Uri.parse("content://com.android.contacts/data/phones"); // 联系人Uri
            String[] PHONES_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME ,ContactsContract.Data.SORT_KEY_PRIMARY }; // 查询的列
            Cursor phoneCursor = getContentResolver().query(PHONES_CONTENT_URI, PHONES_PROJECTION, null, null, null);
            List<String> phones=new ArrayList<String>();
            if(phoneCursor!=null&&phoneCursor.getCount()>0) {
                while (phoneCursor.moveToNext()) {
                    // Columns are read by index in PHONES_PROJECTION order: 1 is the number, 2 the
                    // display name, 3 the sort key.
                    String phoneNumber = phoneCursor.getString(1);
                    phoneNumber=phoneNumber.trim();
                    // The number is trimmed, loses a leading +86, then has its spaces removed;
                    // e.g. "+86 138 0000 0000" becomes "13800000000". Other separators such as
                    // hyphens are kept.
                    if(phoneNumber.startsWith("+86")){
                        phoneNumber=phoneNumber.substring(3);
                    }
                    phoneNumber=phoneNumber.replaceAll(" ","");
                    phones.add(phoneNumber);
                    UserBO userBO=new UserBO();
                    // userId 0 marks a contact the server has not matched.
                    userBO.setUserId(0);
                    userBO.setUserName(phoneCursor.getString(2));
                    userBO.setSortKey(phoneCursor.getString(3));
                    userBO.setUserTel(phoneNumber);
                    Logger.log("sortKey","================"+phoneCursor.getString(3));
                    // Added to the shared list from the worker thread; the screen is only
                    // refreshed in onPostExecute.
                    contacts.add(userBO);
                }
            }
            Map<String,Object> parameterMap=new HashMap<String, Object>();
            parameterMap.put("tels",phones);
            parameterMap.put("isAutoAdd",0);
            // With no phone numbers no request is made and null is returned, which showContacts
            // reports as no friends found.
            if(phones.size()>0){
                // A blocking call, which this worker thread allows; RequestCodec encodes the
                // parameters for the matchContracts endpoint.
                String result=ApiClient.postSync(RequestCodec.encode(ServiceInterface.matchContracts,parameterMap),ServiceInterface.matchContracts);
                if(result!=null){
                    ResultBO resultBO=JsonUtil.fromJson(result,ResultBO.class);
                    String userStr=resultBO==null?null:resultBO.getResultData();
                    List<UserBO> userBOList=JsonUtil.fromJson(userStr,new TypeToken<List<UserBO>>(){}.getType());
                    if(userBOList!=null){
                        for(UserBO userBO:userBOList){
                            //将userBOList的数值set到contacts之中
                            for(int i=0;i<contacts.size();i++){
                                if(userBO.getUserTel().equals(contacts.get(i).getUserTel())){
                                    Logger.log("userId","======"+userBO.getUserId()+"==="+userBO.getUserName());
                                   contacts.get(i).setUserId(userBO.getUserId());
                                   contacts.get(i).setUserAvatar(userBO.getUserAvatar());
                                   contacts.get(i).setBackImageUrl(userBO.getBackImageUrl());
                                   contacts.get(i).setUserLevelName(userBO.getUserLevelName());
                                   contacts.get(i).setUserSign(userBO.getUserSign());
                                   break;
                                }
                            }
                        }
                    }
                    // Returns null when the reply has no list that parses, which leads to the
                    // not-found toast even though contacts is already filled.
                    return userBOList;
                }
            }
            return null;
        }

        protected void showContacts(List<UserBO> contacts) {
            if (contacts != null) {
                // Set before sorting so that the legacy merge sort is used by runtimes that read
                // this property.
                System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
                // Sorts the outer contacts field; the parameter with the same name is used only
                // for the null check.
                Collections.sort(ContractAddFriendActivity.this.contacts, contactComparator);
                allContacts.addAll(ContractAddFriendActivity.this.contacts);
                adapter.notifyDataSetChanged();
            }
            else {
                UiUtil.showToast(ContractAddFriendActivity.this, "未找到好友");
            }
            // Loading is hidden in both branches, so the content layout always comes back.
            hideLoading();
    }

    }

    private void showLoading(){
        // The content is hidden so the list cannot be used while matching is still writing into
        // contacts.
        mainContentLayout.setVisibility(View.GONE);
        progressText.setText("正在匹配通讯录...");
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        progressLayout.setVisibility(View.GONE);
        mainContentLayout.setVisibility(View.VISIBLE);
    }

	private TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			filterContacts();
		}
	};

    /**
     * Called after every edit; an empty box brings back the full list, otherwise the list is
     * rebuilt from allContacts in its sorted order.
     */
    private void filterContacts(){
        contacts.clear();
        if(searchEditText.getText()==null||TextUtils.isEmpty(searchEditText.getText().toString())){
            contacts.addAll(allContacts);
        }
        else {
            String searchContent=searchEditText.getText().toString();
            for(UserBO userBO:allContacts){
                // Only the query is uppercased, so typing "zh" looks for "ZH" in the sort key as
                // stored. Display names and phone numbers are not searched.
                if(userBO.getSortKey().contains(searchContent.toUpperCase())){
                    contacts.add(userBO);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }
}
