/*
 * Stand-in for the iFlytek speech SDK's RecognizerDialog (microphone and cloud recogniser). There
 * is no microphone or recogniser here: the dialog has a text field for what the user says. OK
 * delivers the text as one result and ends the session; Cancel, Back or OK on an empty field end
 * it with a SpeechError.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {

	private RecognizerDialogListener listener;
	private EditText etSpeech;
	private Button btnOk;
	private Button btnCancel;

	/** params (e.g. "appid=...") is accepted and not used: nothing is sent anywhere. */
	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("请说话");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tvHint = new TextView(context);
		tvHint.setText("输入您要说的话：");
		etSpeech = new EditText(context);
		etSpeech.setId(View.generateViewId());
		btnOk = new Button(context);
		btnOk.setId(View.generateViewId());
		btnOk.setText("确定");
		btnCancel = new Button(context);
		btnCancel.setId(View.generateViewId());
		btnCancel.setText("取消");
		layout.addView(tvHint);
		layout.addView(etSpeech);
		layout.addView(btnOk);
		layout.addView(btnCancel);
		setContentView(layout);

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = etSpeech.getText().toString().trim();
				dismiss();
				if (listener == null) {
					return;
				}
				if (text.equals("")) {
					listener.onEnd(new SpeechError("nothing was said"));
					return;
				}
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(text));
				listener.onResults(results, true);
				listener.onEnd(null);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onEnd(new SpeechError("cancelled"));
				}
			}
		});
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** Typed text needs no engine choice; accepted and not used. */
	public void setEngine(String engine, String params, String grammar) {
	}

	/** Typed text has no sample rate; accepted and not used. */
	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	/** Opens the dialog with an empty text field for a new session. */
	@Override
	public void show() {
		etSpeech.setText("");
		super.show();
	}

	public EditText getTextField() {
		return etSpeech;
	}

	public Button getOkButton() {
		return btnOk;
	}

	public Button getCancelButton() {
		return btnCancel;
	}
}
