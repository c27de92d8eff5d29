/*
 * Keeps an editable list of post rows in postItems and shows it through ShowPutianPostAdapter,
 * which is built over that list and the ListView. initView adds the first row before the adapter
 * exists, so the list is never empty on first draw. onActivityResult is the only place images
 * enter: it filters the returned paths, inserts them in order and refreshes the adapter.
 * onTextItemAdded gives callers a way to scroll the list to a given row.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.content.Intent;
import android.widget.ListView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ShowPuntianPostImageOrMsgBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The rich post editor that ShowPutianPostAdapter's rows belong to: a list of text and image rows,
 * starting with one empty text row. Pictures picked (request 99) are put in at the "position" the
 * adapter gave the picker.
 */
public class ShowPutianPressPostActivityNew extends BaseActivity {

    private final List<ShowPuntianPostImageOrMsgBO> postItems = new ArrayList<ShowPuntianPostImageOrMsgBO>();
    private ShowPutianPostAdapter adapter;
    private ListView listView;

    @Override
    protected void initView() {
        setContentView(R.layout.show_putian_press_post);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.press_post_title), this);
        titleBar.setBackButton(this);
        listView = (ListView) findViewById(R.id.press_post_lv);
        // The third argument true marks this seed row as text; image rows inserted later pass
        // false.
        postItems.add(new ShowPuntianPostImageOrMsgBO("", "", true));
        adapter = new ShowPutianPostAdapter(this, postItems, listView);
        listView.setAdapter(adapter);
    }

    public void onTextItemAdded(int position) {
        listView.setSelection(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results with no Intent, such as a cancelled picker, change
        // nothing.
        if (requestCode != 99 || data == null) {
            return;
        }
        // A missing "position" extra means append at the end, and a value past the end is clamped
        // to it: with 3 rows, position 7 becomes 3.
        int position = Math.min(data.getIntExtra("position", postItems.size()), postItems.size());
        List<String> added = new ArrayList<String>();
        // A camera capture returns one file path; an album pick returns the whole shared
        // selection.
        if (resultCode == PhotoAlbumShowActivity.RESULT_CAPTURE) {
            added.add(data.getStringExtra("capturePath"));
        } else if (resultCode == RESULT_OK) {
            added.addAll(SelectedPhotos.paths);
            // Drops selected paths that are already image rows, so picking again does not
            // duplicate them: with selection [a, b] and a already in the list, only b is added.
            for (ShowPuntianPostImageOrMsgBO item : postItems) {
                added.remove(item.ImageUrl);
            }
        }
        for (String path : added) {
            // Incrementing position keeps the picked order: inserting [b, c] at 1 puts b at 1 and
            // c at 2.
            postItems.add(position++, new ShowPuntianPostImageOrMsgBO(path, "", false));
        }
        adapter.notifyDataSetChanged();
    }
}
