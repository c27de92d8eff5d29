/*
 * Subclasses supply doInBackground and onResult; onPreExecute creates the dialog and onPostExecute
 * dismisses it, both on the main thread and in that order.
 */
package com.calmevio.zhiputianapp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 后台任务：执行时显示进度框，结束后关闭进度框并把结果交给 onResult（在主线程）。
 * 结果为 null 时先提示失败信息，null 也照样交给 onResult。
 */
public abstract class LoadingTask extends AsyncTask<Object, Void, Object> {

    private final Context context;
    protected ProgressDialog progressDialog;
    private final int loadingMsgRes;
    private final int failMsgRes;

    public LoadingTask(Context context, int loadingMsgRes, int failMsgRes) {
        this.context = context;
        this.loadingMsgRes = loadingMsgRes;
        this.failMsgRes = failMsgRes;
    }

    @Override
    protected void onPreExecute() {
        // The last two arguments make the spinner indeterminate and not cancelable, so back does
        // not close it mid-task.
        progressDialog = ProgressDialog.show(context, "", context.getString(loadingMsgRes), true, false);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Dismissed before onResult runs, so the dialog is already gone even if onResult throws.
        progressDialog.dismiss();
        if (result == null) {
            UiUtil.showToast(context, context.getString(failMsgRes));
        }
        onResult(result);
    }

    public abstract void onResult(Object result);
}
