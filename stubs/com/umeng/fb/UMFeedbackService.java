/*
 * Stand-in for the Umeng feedback SDK's UMFeedbackService. The feedback screen is a plain dialog
 * with a text field; sent feedback is written to the log. There is no server, so there are never
 * replies to announce.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class UMFeedbackService {

	private static final String TAG = "UMFeedbackService";

	/** Opens a dialog where the user types feedback; an empty text is refused and the dialog stays. */
	public static void openUmengFeedbackSDK(final Context context) {
		final EditText etFeedback = new EditText(context);
		etFeedback.setHint("请输入您的意见");
		etFeedback.setMinLines(3);
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("意见反馈")
				.setView(etFeedback)
				.setPositiveButton("发送", null)
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						String text = etFeedback.getText().toString().trim();
						if (text.equals("")) {
							Toast.makeText(context, "请输入反馈内容", Toast.LENGTH_SHORT).show();
							return;
						}
						Log.i(TAG, "feedback: " + text);
						Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				});
	}

	/** No feedback is ever answered here, so there is no reply to announce. */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
		Log.i(TAG, "new reply notification (" + type + "): no replies");
	}
}
