/*
 * Base for background jobs that show a modal progress dialog while they run. onPreExecute shows an
 * indeterminate dialog with the given message resource, and subclasses do the work in
 * doInBackground. On completion the dialog is dismissed and the result goes to onResult, or to
 * onEmptyResult when it is null. Cancelling the dialog, publishing progress and cancelling the
 * task all close the dialog.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public abstract class ProgressAsyncTask<Params, Result> extends
		AsyncTask<Params, Object, Result> {

	protected Context context;
	public ProgressDialog progressDialog;
	private int messageResId;

	public ProgressAsyncTask(Context context, int resid) {
		this.context = context;
		messageResId = resid;
	}

	@Override
	protected abstract Result doInBackground(Params... params);

	@Override
	protected void onPreExecute() {
		context.getString(messageResId);
		// Back-key cancelling is off (cancelable is false). If the dialog is cancelled in code,
		// the listener cancels the task with interruption, which leads to onCancelled instead of
		// onPostExecute.
		progressDialog = ProgressDialog.show(this.context, "",
				context.getString(messageResId), true, false,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						ProgressAsyncTask.this.cancel(true);
					}
				});
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// The context is cast to Activity. If it is finishing, the dialog is dismissed while the
		// activity is not yet destroyed, and neither callback runs.
		if (context == null || ((Activity) context).isFinishing()) {
			if (context != null && !((Activity) context).isDestroyed()) {
				progressDialog.dismiss();
			}
			return;
		}
		// The dialog is closed before the subclass callback runs, so the callback may open its own
		// UI.
		progressDialog.dismiss();
		if (result != null){
			onResult(result);
		} else {
			onEmptyResult();
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Any publishProgress call ends the job: the task is cancelled and the dialog closed.
		cancel(true);
		progressDialog.dismiss();
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		progressDialog.dismiss();
		super.onCancelled();
	}

	public abstract void onResult(Result result);

	public abstract void onEmptyResult();
}
