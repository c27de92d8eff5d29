/*
 * Drives a ListView post editor whose rows, taken from the shared postItems list, are either
 * editable text blocks or image blocks. getView inflates one of two layouts by row kind, binds the
 * text or loads a rounded image, and wires each row's add and delete buttons. Add opens a choice
 * dialog that either inserts a blank text row below the current one or, after permissions are
 * granted, starts the album or camera screen with request code 99 and the target index. Typing
 * reaches postItems through one MessageTextWatcher that is attached only to the focused EditText,
 * with focusPosition naming the row it writes to.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity;
import com.calmevio.zhiputianapp.model.ShowPuntianPostImageOrMsgBO;
import com.calmevio.zhiputianapp.listener.PermissionObserver;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.util.ImageCompressor;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.views.EditTextScrollView;
import com.calmevio.zhiputianapp.widget.ConfirmDialog;
import com.calmevio.zhiputianapp.widget.PhotoChoiceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowPutianPostAdapter extends BaseAdapter{

    /**
     * Serves as the context for inflating, dialogs and toasts, and receives onTextItemAdded and
     * the activity results started here.
     */
    private ShowPutianPressPostActivityNew pressPostActivity;
    /**
     * The caller's list itself, so rows added or removed here change the activity's data directly.
     */
    private List<ShowPuntianPostImageOrMsgBO> postItems;
    private ListView listView;

    /**
     * The index in this list is the view type: 0 is the text layout and 1 is the image layout,
     * matching getItemViewType.
     */
    private ArrayList<Integer> viewTypeLayouts;
    /**
     * Created lazily on the first focus change and shared by every text row.
     */
    private MessageTextWatcher textWatcher;
    /**
     * Row whose EditText is being edited; -1 means unknown, and afterTextChanged then finds the
     * row from the focused view.
     */
    private int focusPosition = -1;

    /**
     * The activity must be a ShowPutianPressPostActivityNew, or the cast throws
     * ClassCastException.
     */
    public ShowPutianPostAdapter(Activity activity, List<ShowPuntianPostImageOrMsgBO> postItems,ListView listView) {
        viewTypeLayouts = new ArrayList<Integer>();
        this.postItems = postItems;
        this.pressPostActivity = (ShowPutianPressPostActivityNew) activity;
        this.listView = listView;

        addLayoutType(R.layout.item_show_press_post_edit_layout);
        addLayoutType(R.layout.item_show_press_post_image_layout);
    }

    /**
     * Appends a layout, whose index becomes its view type; getItemViewType only returns 0 or 1, so
     * a third layout would never be used.
     */
    public void addLayoutType(int layoutId) {
        viewTypeLayouts.add(layoutId);
    }

    @Override
    public int getItemViewType(int position) {

        if (postItems.get(position).isText){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // With the two layouts registered in the constructor this is 2; it falls back to 1 because
        // a ListView needs at least one type.
        return viewTypeLayouts.size() == 0 ? 1 : viewTypeLayouts.size();
    }

    @Override
    public int getCount() {
        return postItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from postItems, so getItem returns null and getItemId returns 0
        // for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ShowPuntianPostImageOrMsgBO bo = postItems.get(position);
        ViewHolder2 viewHolder2;
        int itemType = getItemViewType(position);
        // A ListView only hands back a recycled view of the same view type, so a cached holder
        // always matches itemType.
        if (view == null) {
            view = LayoutInflater.from(pressPostActivity).inflate(viewTypeLayouts.get(itemType), null);
            viewHolder2 = new ViewHolder2();

            if (itemType== 0){
                viewHolder2.contentScroll  = (EditTextScrollView) view.findViewById(R.id.parent_content_sv);
                viewHolder2.messageEdit = (EditText) view.findViewById(R.id.item_show_pressPost_eidt_edit_message);

                viewHolder2.contentScroll.attach(listView,viewHolder2.messageEdit);
                viewHolder2.contentScroll.setLimitLineCount(5);

                viewHolder2.deleteButton =(ImageView) view.findViewById(R.id.item_show_pressPost_eidt_image_delete);
                viewHolder2.addButton =(ImageView) view.findViewById(R.id.item_show_pressPost_eidt_image_add);

            }else {
                // Image rows fill only imageView and their own add and delete buttons, so
                // messageEdit stays null for them.
                viewHolder2.imageView = (ImageView) view.findViewById(R.id.item_show_pressPost_image_image);

                viewHolder2.addButton =(ImageView) view.findViewById(R.id.item_show_pressPost_image_image_add);
                viewHolder2.deleteButton =(ImageView) view.findViewById(R.id.item_show_pressPost_image_image_delete);
            }
            view.setTag(viewHolder2);
        }else{
            viewHolder2 = (ViewHolder2) view.getTag();
        }

        if (bo!=null){
            if (itemType==0&&bo!=null){
                // The toast appears every time a failed row is bound, including on scrolling and
                // on each notifyDataSetChanged.
                if (bo.isCheckFail){
                    UiUtil.showToast(pressPostActivity,"内容不能为空！");
                }
                // Listeners are set again on every bind so they capture this row's current
                // position. Returning false lets the EditText still handle the touch.
                viewHolder2.messageEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction()==MotionEvent.ACTION_UP) {
                            focusPosition = position;
                        }
                        return false;
                    }
                });
                // Only the focused EditText carries the watcher; without the removal, a recycled
                // EditText would keep writing into a row it no longer shows.
                viewHolder2.messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        EditText editText = (EditText) v;
                        if (textWatcher == null) {
                            textWatcher = new MessageTextWatcher();
                        }
                        if (hasFocus) {
                            editText.addTextChangedListener(textWatcher);
                        } else {
                            editText.removeTextChangedListener(textWatcher);
                        }
                    }
                });
                // After notifyDataSetChanged every row is rebound, so focus is cleared and then
                // given back only to the edited row: with focusPosition 2, only row 2 requests
                // focus.
                viewHolder2.messageEdit.clearFocus();
                if (focusPosition != -1) {
                    if (focusPosition == position) {
                        viewHolder2.messageEdit.requestFocus();
                    }
                }
                // If this row took focus above, the watcher is already attached, so this setText
                // writes the same text back into postItems at focusPosition.
                viewHolder2.messageEdit.setText(bo.TextMsg);
                viewHolder2.messageEdit.setSelection(viewHolder2.messageEdit.getText().length());


            }else {
                // The last argument, 10, is handed to the loader together with the image URL; the
                // click listener does nothing.
                ImageLoader3.loadRoundImage(pressPostActivity, bo.ImageUrl, viewHolder2.imageView, 10);
                viewHolder2.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        // Row 0 never shows a delete button, so the delete dialog can never empty the list.
        if(position == 0){
            viewHolder2.deleteButton.setVisibility(View.GONE);
        }else{
            viewHolder2.deleteButton.setVisibility(View.VISIBLE);
        }

        viewHolder2.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加到当前下标的下方(dialog)
                showAddItemDialog(position);
                // Reset so that text typed after the insert finds its row again through the
                // focused view.
                focusPosition = -1;
            }
        });
        viewHolder2.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除当前下标的元素
                ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(pressPostActivity);
                confirmDialogBuilder.setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // For an image, its path is also dropped from
                        // SelectedPhotos.paths. A file under /calmevio/putian/ is
                        // removed from disk as well.
                        if (!postItems.get(position).isText) {
                            for (int j = 0; j < SelectedPhotos.paths.size(); j++) {
                                if (SelectedPhotos.paths.get(j).equals(postItems.get(position).ImageUrl)) {
                                    SelectedPhotos.paths.remove(j);
                                }
                            }
                            // This is the same directory that deleteImageFile scans, so a file
                            // elsewhere is left on disk.
                            if (postItems.get(position).ImageUrl.contains("/calmevio/putian/")) {
                                deleteImageFile(postItems.get(position).ImageUrl);
                            }
                        }
                        // The row is removed only after the image cleanup, because that cleanup
                        // reads postItems.get(position).
                        postItems.remove(position);
                        notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                confirmDialogBuilder.create().show();
                // This reset runs when the dialog opens, whether or not the delete is later
                // confirmed.
                focusPosition = -1;
            }
        });


        return view;
    }

    /**
     * Text rows use contentScroll and messageEdit, image rows use imageView, and both kinds use
     * addButton and deleteButton.
     */
    public class ViewHolder2 {
        public ImageView imageView;
        public EditTextScrollView contentScroll;
        public EditText messageEdit;
        public ImageView addButton;
        public ImageView deleteButton;

    }

    /********************************************************************************************/
    //显示添加选项对话框：文字、相册或拍照
    private void showAddItemDialog(final int position) {
        PhotoChoiceDialog.PhotoChoiceDialogBuilder photoChoiceDialogBuilder = new PhotoChoiceDialog.PhotoChoiceDialogBuilder(pressPostActivity);
        photoChoiceDialogBuilder.setTextListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 添加元素
                postItems.add(position+1, new ShowPuntianPostImageOrMsgBO("","",true));
                notifyDataSetChanged();
                pressPostActivity.onTextItemAdded(position+1);
            }
        }).setAlbumListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //执行动态权限相关
                new RxPermissions(pressPostActivity)
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new PermissionObserver() {
                            @Override
                            public void onNext(Object o) {
                                handlePermission((Boolean) o);
                            }

                            public void handlePermission(Boolean isGranted) {
                                if (isGranted) {
                                    // The global image limit is set to 15 before the picker opens.
                                    App.maxImageCount = 15;
                                    Intent intent = new Intent(pressPostActivity, PhotoAlbumShowActivity.class);
                                    // The "position" extra tells the activity's result handler for
                                    // request 99 where to insert the chosen images.
                                    intent.putExtra("position", position + 1);
                                    UiUtil.startActivityForResult(pressPostActivity, intent, 99);
                                }else {
                                    UiUtil.showToast(pressPostActivity,pressPostActivity.getString(R.string.permission_err,"照相机相关"));
                                }
                            }
                        });
            }
        }).setCameraListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //执行动态权限相关
                new RxPermissions(pressPostActivity)
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new PermissionObserver() {
                            @Override
                            public void onNext(Object o) {
                                handlePermission((Boolean) o);
                            }

                            public void handlePermission(Boolean isGranted) {
                                if (isGranted) {
                                    App.maxImageCount = 15;
                                    Intent intent = new Intent(pressPostActivity, PhotoAlbumShowActivity.class);
                                    intent.putExtra("position", position + 1);
                                    // Identical to the album path except for the "camera" extra,
                                    // which the picker reads to open the camera.
                                    intent.putExtra("camera", true);
                                    UiUtil.startActivityForResult(pressPostActivity, intent, 99);
                                }else {
                                    UiUtil.showToast(pressPostActivity,pressPostActivity.getString(R.string.permission_err,"照相机相关"));
                                }
                            }
                        });
            }
        });
        photoChoiceDialogBuilder.create().show();

    }
    /********************************************************************************************/

    /**
     * 删除文件夹中的图片
     */
    private void deleteImageFile(String result) {
        try {
            // Only a file in the external /calmevio/putian/ directory whose full path equals result
            // is deleted. A missing directory makes listFiles return null, and nothing happens.
            // Errors are printed and ignored.
            File[] files = new File(Environment.getExternalStorageDirectory() + "/calmevio/putian/").listFiles();
            if (files != null) {
                for (File mFile : files) {
                    if (mFile.isFile() && result.equals(mFile.getPath())) {
                        Log.e("mFile.delete", "File delete success");
                        mFile.delete();
                        // ImageCompressor is told about each file removed here.
                        ImageCompressor.notifyFileDeleted(pressPostActivity, mFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    class MessageTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // focusPosition holds the edited row, set by the touch listener. It is reset to -1 on
            // add or delete; a row still typed in after the dialog was cancelled is found again by
            // its focus.
            if (focusPosition == -1) {
                // Once the watcher is attached, the focused view is an EditText, so its list
                // position identifies the row being edited.
                focusPosition = listView.getPositionForView(listView.findFocus());
            }
            // The whole current text is stored on each change, so postItems always holds what is
            // shown.
            postItems.get(focusPosition).TextMsg = s.toString();
        }
    }



}
