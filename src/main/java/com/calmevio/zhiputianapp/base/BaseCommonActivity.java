/*
 * Supplies the managed-dialog hook that showDialog uses.
 */
package com.calmevio.zhiputianapp.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.calmevio.zhiputianapp.R;

/**
 * 自行管理布局的页面的基类；showDialog(id) 打开的是一个进度框。
 */
public class BaseCommonActivity extends FragmentActivity {

    /**
     * The id is ignored, so every id gets a new progress dialog with the loading text, which the
     * activity keeps for that id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.lodding));
        return dialog;
    }
}
