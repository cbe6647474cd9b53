/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update server, so no newer
 * version is ever found and no dialog is shown.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check: no update");
	}
}
