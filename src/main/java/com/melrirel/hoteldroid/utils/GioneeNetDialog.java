/*
 * Shows a dialog built from the gioneenet_dialog layout, with a confirm button, an exit button and
 * a checkbox. The checkbox state is saved as a boolean in the private "param" preferences. Views
 * are looked up and wired in onCreate after setContentView, because findViewById needs the layout
 * first.
 */
package com.melrirel.hoteldroid.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melrirel.hoteldroid.R;

public class GioneeNetDialog extends Dialog {
	
	private View.OnClickListener listener;
	
	private CheckBox cbGioneeNoShow;
	private Button btnCofirm;
	private Button btnExit;
	
	public GioneeNetDialog(Context context,int theme) {
		super(context,R.style.dialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gioneenet_dialog);
		initUI();
	}


	private void initUI() {
		cbGioneeNoShow=(CheckBox)findViewById(R.id.cbGioneeNoShow);
		btnCofirm=(Button)findViewById(R.id.btnCofirm);
		btnExit=(Button)findViewById(R.id.btnExit);
		listener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnCofirm:
					dismiss();
					break;
				case R.id.btnExit:
					// System.exit(0) ends the whole process, not just the dialog.
					System.exit(0);
					break;
				default:
					break;
				}			
			}
		};
		btnCofirm.setOnClickListener(listener);
		btnExit.setOnClickListener(listener);
		cbGioneeNoShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Each toggle commits the new state to preferences immediately.
				if(isChecked){
					saveLocalGioneeNetInfo(true);
				}else{
					saveLocalGioneeNetInfo(false);
				}
			}
		});
		// setChecked fires the listener only when the state changes, so true is saved here only if
		// the layout leaves the box unchecked.
		cbGioneeNoShow.setChecked(true);
	}
	
	private void saveLocalGioneeNetInfo(boolean isNoShow) {
		SharedPreferences sp=getContext().getSharedPreferences("param", Context.MODE_PRIVATE);
		sp.edit().putBoolean("noShowGioneeTip", isNoShow).commit();
	} 
}
