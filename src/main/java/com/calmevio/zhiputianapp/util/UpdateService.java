/*
 * Downloads the newest APK on a background thread, shows its progress in a notification, and hands
 * a verified file to the installer. onStartCommand sets the target file on external storage, posts
 * the first notification and starts DownloadTask. DownloadTask calls downloadFile and then
 * isSignedAsThisApp, and posts the result as a message to handler. handler either installs the
 * file or shows a failure notice, and then stops the service. Every notification uses id 0, so
 * each one replaces the one before it.
 */
package com.calmevio.zhiputianapp.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.commonlibrary.util.AppUtils;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 应用升级的Service类
 * 
 */
public class UpdateService extends Service {

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private File downloadDir = null;
	private File apkFile = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private Intent mainIntent = null;
	private PendingIntent pendingIntent = null;

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/* 首次下载，给一个通知，显示下载进度 */
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			downloadDir = new File(Environment.getExternalStorageDirectory(),
					"calmevio/download/");
			apkFile = new File(downloadDir.getPath(), getResources()
					.getString(R.string.app_name) + ".apk");
		}

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mainIntent = new Intent(this, BaseActivity.class);
		// Tapping any of this service's notifications opens BaseActivity through this intent.
		pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);

		// On API 26 and above a notification needs an existing channel, so the channel is created
		// before the builder names its id.
		createNotificationChannel("111", "开始下载");
		notification = new NotificationCompat.Builder(this, "111")
				.setAutoCancel(true) // 自动消失
				.setTicker("开始下载")// 消息闪现
				.setContentTitle(getString(R.string.app_name)) // 标题
				.setContentText("0%") // 内容
				.setContentIntent(pendingIntent) // 设置点击后启动的界面
				.setSmallIcon(R.drawable.logo) // 设置该通知显示的图标
				.setWhen(System.currentTimeMillis()) // 设置通知的时间,此设置会影响通知消息的前后顺序
				.build();

		notificationManager.notify(0, notification);

		Thread thread = new Thread(new DownloadTask());
		thread.start();

		// The download thread keeps running on its own after this returns; the system's restart
		// choice comes from super's return value.
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressLint("NewApi")
	public long downloadFile(String updateUrl, File apkFile) throws Exception {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		long add_length = 0;
		try {
			URL url = new URL(updateUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			// getContentLength gives -1 when the server sends no length, and that turns off the
			// progress updates below.
			int file_length = conn.getContentLength();// 文件总长度
			// 便于下面的叠加计算
			int cur_progress = 0;
			// 如果获得了http服务器的响应失败，则使用conn.getResponseCode获得http响应编号
			if (conn.getResponseCode() == 404) {
				throw new Exception("fail!");
			}

			is = conn.getInputStream();
			// Opening with append set to false truncates the file, so bytes left from an earlier
			// attempt are not kept.
			fos = new FileOutputStream(apkFile, false);
			// 创建一个buffer，从网络读取内容的时候使用
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				// 向文件中写入内容
				fos.write(buffer, 0, readsize);
				add_length += readsize;// 已经下载的文件长度叠加
				// When the total length is known, the first chunk always posts and raises
				// cur_progress to 10. After that, a post
				// happens when the percent reaches cur_progress, which then rises by 10. For
				// example, with 100000 bytes and 4096-byte reads, posts come at 4%, 12%, and 20%.
				// One large jump posts only once.
				if (file_length > 0 && (cur_progress == 0
						|| (int) (add_length * 100 / file_length) >= cur_progress)) {// 每10%显示一次
					cur_progress += 10;

					createNotificationChannel("444", "正在下载");
					notification = new NotificationCompat.Builder(this, "444")
							.setAutoCancel(true) // 自动消失
							.setContentTitle("正在下载") // 标题
							.setContentText((int) (add_length * 100 / file_length)
									+ "%") // 内容
							.setContentIntent(pendingIntent) // 设置点击后启动的界面
							.setSmallIcon(R.drawable.logo) // 设置该通知显示的图标
							.setWhen(System.currentTimeMillis()) // 设置通知的时间,此设置会影响通知消息的前后顺序
							.build();

					notificationManager.notify(0, notification);

				}
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// The caller gets the number of bytes actually written, not the advertised length. A body
		// cut short without an error still returns a positive size, and the signature check then
		// reads that file.
		return add_length;
	}

	/**
	 * A Handler built without a looper uses the looper of the thread that constructs the service,
	 * so handleMessage runs there and not on the download thread.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// 取消通知
					notificationManager.cancel(0);

					// 安装新版本
					Context context = UpdateService.this;
					// The progress notification is removed first. If installation throws, the
					// error is only printed and the service still stops below.
					AppUtils.installApk(context, apkFile);

				} catch (Exception e) {
					e.printStackTrace();
				}
				UpdateService.this.stopSelf();

				break;

			case MSG_FAILURE:
				createNotificationChannel("333", "下载失败");
				// Because it reuses id 0, this notice replaces whatever progress notification was
				// showing.
				notification = new NotificationCompat.Builder(
						UpdateService.this, "333").setAutoCancel(true) // 自动消失
						.setTicker("下载失败！")// 消息闪现
						.setContentTitle(getString(R.string.app_name)) // 标题
						.setContentText("下载失败！") // 内容
						.setContentIntent(pendingIntent) // 设置点击后启动的界面
						.setSmallIcon(R.drawable.logo) // 设置该通知显示的图标
						.setWhen(System.currentTimeMillis()) // 设置通知的时间,此设置会影响通知消息的前后顺序
						.build();

				notificationManager.notify(0, notification);
				UpdateService.this.stopSelf();

				break;

			default:
				UpdateService.this.stopSelf();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	class DownloadTask implements Runnable { // 开启一个新线程用来下载新版本
		/**
		 * The message is obtained once and sent at most once. A download of zero bytes is
		 * reported as a failure.
		 */
		Message message = handler.obtainMessage();

		public void run() {
			message.what = MSG_SUCCESS;
			try {
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				if (!apkFile.exists()) {
					apkFile.createNewFile();
				}
				// 下载
				long size = downloadFile(ApiClient.baseUrl.replaceFirst("/App$", "/app_latest.apk"), apkFile);
				if (size > 0) {
					// The file must also carry this app's package name and signatures. An APK that
					// fails either check is reported as a failure and never installed.
					if (!isSignedAsThisApp(apkFile)) {
						throw new Exception("fail!");
					}
					handler.sendMessage(message);
				} else {
					throw new Exception("fail!");
				}

			} catch (Exception e) {
				e.printStackTrace();
				message.what = MSG_FAILURE;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Returns true only when the archive names this package and its signature set equals the
	 * installed app's set. Comparing HashSets ignores order and duplicates. Missing archive info,
	 * an empty signature list or an unknown installed package all give false.
	 */
	@SuppressWarnings("deprecation")
	private boolean isSignedAsThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void createNotificationChannel(String id, String name) {
		// Below API 26 channels do not exist, so nothing is created and the builder ignores the
		// channel id.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(
					id, name,
					NotificationManager.IMPORTANCE_DEFAULT);

			// Each channel is made quiet: no lights, badge, vibration or sound.
			mChannel.enableLights(false);
			mChannel.setShowBadge(false);
			mChannel.enableVibration(false);
			mChannel.setSound(null, null);

			notificationManager.createNotificationChannel(mChannel);
		}
	}

}
