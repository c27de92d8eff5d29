/*
 * Lists the user's submitted suggestions with their follow-ups, each shown as one text row. load
 * posts getMySuggestList with App.historyQuestionType. On result id 1 it rebuilds two parallel
 * lists: suggests holds the objects, and rows holds the strings the ArrayAdapter draws. A row tap
 * opens the follow-up page with request code 8, and only a return carrying result code 8 triggers
 * a reload.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.MyHistroyMoreSuggestBO;
import com.calmevio.zhiputianapp.model.MyHistroySuggestBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的意见记录（互动页打开，类别为 App.historyQuestionType）：列出自己提交的意见和追问，
 * 点一条打开追问页（"suggest_id"），追问成功（结果码 8）后重新载入。
 */
public class MyHistroyQuestionActivity extends BaseActivity {

    /**
     * Kept in step with rows: both are cleared and filled in the same loop, so index i in one
     * matches index i in the other, and a click position picks the right suggest_id.
     */
    private final List<MyHistroySuggestBO> suggests = new ArrayList<MyHistroySuggestBO>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_histroy_question);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.suggest_history_title), this);
        titleBar.setBackButton(this);
        ListView list = (ListView) findViewById(R.id.histroy_listview);
        // Each row is a plain string shown with item_custom_sort_dialog; ArrayAdapter built
        // without a text view id needs that layout's root to be a TextView.
        adapter = new ArrayAdapter<String>(this, R.layout.item_custom_sort_dialog, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyHistroyQuestionActivity.this, MyQuestionWantnaAnswerActivity.class);
                intent.putExtra("suggest_id", suggests.get(position).suggest_id);
                UiUtil.startActivityForResult(MyHistroyQuestionActivity.this, intent, 8);
            }
        });
        load();
    }

    private void load() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", App.historyQuestionType);
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getMySuggestList, params), ServiceInterface.getMySuggestList,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        ResultBO result = JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
                        // A null parse and a non-1 result share one path: the local failure text
                        // is shown for null, and the server message otherwise.
                        if (result == null || result.getResultId() != 1) {
                            UiUtil.showToast(MyHistroyQuestionActivity.this, result == null ? getString(R.string.lodding_fail) : result.getResultMsg());
                            return;
                        }
                        List<MyHistroySuggestBO> list = JsonUtil.fromJson(result.getResultData(), new TypeToken<List<MyHistroySuggestBO>>() {}.getType());
                        // Clearing both lists before the loop makes a reload replace the rows
                        // instead of appending duplicates.
                        suggests.clear();
                        rows.clear();
                        for (MyHistroySuggestBO suggest : list) {
                            // A row starts with the suggestion text, and each follow-up adds a
                            // line; for example, two follow-ups give a three-line row.
                            StringBuilder row = new StringBuilder(suggest.content);
                            for (MyHistroyMoreSuggestBO more : suggest.more_suggest) {
                                // suggest_more is used as a format string that receives the
                                // follow-up's content.
                                row.append('\n').append(getString(R.string.suggest_more, more.content));
                            }
                            suggests.add(suggest);
                            rows.add(row.toString());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        UiUtil.showToast(MyHistroyQuestionActivity.this, getString(R.string.lodding_fail));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 8. The request code matches this screen's launch, so a cancelled or
        // different result leaves the list unchanged.
        if (requestCode == 8 && resultCode == 8) {
            load();
        }
    }
}
