/*
 * Downloads the file at a URL into the root of external storage on a background thread and reports
 * to the caller's Handler through the message what field: 0 once the stream is open, the whole
 * percent each time it changes, 200 with the saved path under the "filepath" bundle key when done,
 * and -1 after any IOException. Progress and result reach the caller only through these messages.
 */
package com.melrirel.hoteldroid.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.melrirel.hoteldroid.mapc.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AppDownload {
	URL url;
	Handler handler;
	Context context;
	/**
	 * The streams are fields so the catch block can close whichever of them was opened before the
	 * failure.
	 */
	OutputStream outputStream;
	InputStream inputStream;

	public AppDownload(Context context, URL url, Handler handler) {
		this.context = context;
		this.url = url;
		this.handler = handler;

	}

	public void startDownload() {

		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();

				String filePath = Environment.getExternalStorageDirectory()
						.toString();
				filePath = filePath + File.separator;
				int ind = url.toString().lastIndexOf('/');
				// The substring starts at the last slash, so the file name is the URL's last
				// segment taken with its leading slash, as "/app.apk" from a URL ending in
				// "/files/app.apk".
				filePath = filePath + url.toString().substring(ind);
				MLog.log("filePath:" + filePath);
				
				Message message = new Message();
				try {
					int fileSize = -1;
					URLConnection connection = url.openConnection();
					fileSize = connection.getContentLength();
					inputStream = connection.getInputStream();

					File file = new File(filePath);
					if (!file.exists()) {
						file.createNewFile();
					} else {
						file.delete();
						file.createNewFile();
					}

					outputStream = new FileOutputStream(file);
					int count;
					int downSize = 0;

					byte[] buffer = new byte[4 * 1024];
					message.what = 0;
					handler.sendMessage(message);
					int lastProgress = 0;

					while (true) {
						count = inputStream.read(buffer);
						if (count == -1) {
							break;
						}
						outputStream.write(buffer, 0, count);
						downSize += count;

						// Example: 2048 of 8192 bytes gives 0.25, sent as 25; a message goes out
						// only when this whole percent changes, not once per 4 KB buffer.
						double progress = 1.0 * downSize / fileSize;
						int progressint = (int) (progress * 100);
						if (lastProgress != progressint) {
							lastProgress = progressint;
							// A Message handed to sendMessage belongs to the queue, so each send
							// needs a fresh one.
							message = new Message();
							message.what = lastProgress;
							handler.sendMessage(message);
						}
					}

					outputStream.flush();
					inputStream.close();
					outputStream.close();

					message = new Message();
					message.what = 200;

					Bundle b = new Bundle();
					b.putString("filepath", filePath);

					message.setData(b);
					handler.sendMessage(message);

				} catch (IOException e) {
					e.printStackTrace();
					try {
						if (inputStream != null)
							inputStream.close();
						if (outputStream != null)
							outputStream.close();
					} catch (IOException ignored) {
					}
					message = new Message();
					message.what = -1;
					handler.sendMessage(message);
				}

			}
		};
		t.start();
	}

}
