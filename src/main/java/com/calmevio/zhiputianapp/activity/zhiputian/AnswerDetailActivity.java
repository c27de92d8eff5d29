/*
 * Shows an answer's detail screen. onCreate sets the layout, then wires the title bar and looks up
 * the header views, the body WebView and the follow-up list. The follow-up list is filled with two
 * empty ContinueAskOrAnswerBO entries through ContinueAnswerAdapter; the header views are only
 * looked up here.
 */
package com.calmevio.zhiputianapp.activity.zhiputian;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseCommonActivity;
import com.calmevio.zhiputianapp.model.ContinueAskOrAnswerBO;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AnswerDetailActivity extends BaseCommonActivity {
	private TitleBar titleBar ;

	private ImageView headerIv;
	private TextView userNameTv ;
	private TextView userTitleTv ;
	private TextView goodCountTv ;
	private TextView answerTimeTv ;
	private LinearLayout goodLayout ;

	private WebView answerContentTv ;

	private ListView continueListView;
	private ContinueAnswerAdapter adapter ;
	private List<ContinueAskOrAnswerBO> continueList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_detail_layout);
		// Both init methods call findViewById, so they must run after setContentView.
		initTitleBar();
		initViews();
	}
	private void initViews() {
		headerIv = (ImageView) findViewById(R.id.header_iv);
		userNameTv = (TextView) findViewById(R.id.user_name_tv);
		userTitleTv = (TextView) findViewById(R.id.user_title_tv);
		goodCountTv = (TextView) findViewById(R.id.good_count_tv);
		answerTimeTv = (TextView) findViewById(R.id.answer_time_tv);
		goodLayout = (LinearLayout) findViewById(R.id.good_layout);
		answerContentTv = (WebView) findViewById(R.id.answer_content_tv);
		continueListView = (ListView) findViewById(R.id.continue_listview);
		adapter = new ContinueAnswerAdapter(this,continueList) ;
		continueListView.setAdapter(adapter);
		// The adapter holds continueList itself, so entries added after setAdapter show up once
		// notifyDataSetChanged runs.
		continueList.add(new ContinueAskOrAnswerBO()) ;
		continueList.add(new ContinueAskOrAnswerBO()) ;
		adapter.notifyDataSetChanged();
		// The list height is set after the rows are added, so the two entries are already in the
		// adapter when UiUtil.setListViewHeight runs.
		UiUtil.setListViewHeight(continueListView);
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar) ;
		titleBar.setTitle("回答详情", this) ;
		titleBar.setBackButton(this);
	}
}
