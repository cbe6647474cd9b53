/*
 * Shows a download notification, runs an AppDownload for the url passed in the start intent and
 * turns its Handler messages into notification updates, ending with a toast and the system package
 * installer. All notification calls share one id, so each update replaces the same entry.
 * showNotification must have set notification and mNM before any message arrives, which is why it
 * runs ahead of startDownload.
 */
package com.melrirel.hoteldroid.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.melrirel.hoteldroid.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DownFileService extends Service {

	NotificationManager mNM;
	Handler handler;
	Notification notification;
	RemoteViews contentView;

	@Override
	public void onCreate() {

		super.onCreate();
		initParam();
	}

	private void initParam() {
		// Created in onCreate, which runs on the main thread, so messages posted from the download
		// thread are handled there, where the notification and toast calls run.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// -1 marks an error, 0 to 100 a percentage and 200 completion with the saved path;
				// other values are ignored.
				if (msg.what == -1) {
					setDownloadError();
				} else if (msg.what <= 100 && msg.what >= 0) {
					setProgress(msg.what);
				} else if (msg.what == 200) {
					Toast.makeText(DownFileService.this, "下载完成，开始安装", Toast.LENGTH_SHORT).show();
					setupApp(msg.getData().getString("filepath"));
				}
			}

		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed brings no intent, so no url to fetch.
		if (intent == null)
			return START_NOT_STICKY;
		String urlStr = intent.getStringExtra("url");
		URL url;
		try {
			showNotification();
			url = new URL(urlStr);
			AppDownload ad = new AppDownload(this, url, handler);
			ad.startDownload();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void showNotification() {
		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification(R.drawable.icon_sure, "正在下载米途更新",
				System.currentTimeMillis());

		notification.flags = Notification.FLAG_NO_CLEAR;

		Intent broadsender = new Intent();
		// Tapping the notification sends this action-less broadcast rather than opening a screen.
		final PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0,
				broadsender, PendingIntent.FLAG_UPDATE_CURRENT);

		contentView = new RemoteViews(getPackageName(),
				R.layout.push_downloadfile);
		contentView.setTextViewText(R.id.txtTitle, "正在下载米途更新");
		contentView.setTextViewText(R.id.txtProcess, "0");
		contentView.setProgressBar(R.id.progressBar, 100, 0, false);
		notification.contentView = contentView;

		notification.contentIntent = contentIntent;

		mNM.notify(103, notification);
	}

	private void setProgress(int progress) {
		notification.contentView.setTextViewText(R.id.txtProcess, ""
				+ progress + "%");
		notification.contentView.setProgressBar(R.id.progressBar, 100,
				progress, false);
		mNM.notify(103, notification);
	}

	private void setDownloadError() {
		notification.contentView.setTextViewText(R.id.txtTitle, "下载出错 点击关闭");
		// Replacing the flags drops FLAG_NO_CLEAR, so the failed notification can be cleared and
		// closes when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNM.notify(103, notification);
	}

	private void setupApp(String filepath) {
		
		mNM.cancel(103);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filepath)),
				"application/vnd.android.package-archive");
		// A Service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
