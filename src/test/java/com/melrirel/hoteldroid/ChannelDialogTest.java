/*
 * Checks the dialogs shown at start, which depend on the agency_id meta-data, the
 * "noShowGioneeTip" preference, the coarse-location permission and the always-finish-activities
 * setting. Each launch builds a fresh activity, so a test can change one input and launch again to
 * see the effect.
 */
package com.melrirel.hoteldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import com.melrirel.hoteldroid.utils.GioneeNetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelDialogTest extends AppTest {

	/**
	 * A channel set here stays in force for every later launch in the same test until it is set
	 * again.
	 */
	private void setChannel(String agency) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("agency_id", agency);
	}

	/** The alert dialog on screen, or null. */
	private static AlertDialog shownAlert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest alert may be one dismissed during an earlier launch, so only a showing dialog
		// counts.
		return d != null && d.isShowing() ? d : null;
	}

	private static void tapButton(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Idling the main looper runs the work the click posted before the caller checks the
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Gionee network tip the Home tab shows at start, or null. */
	private GioneeNetDialog launchForGioneeTip() throws Exception {
		// The dialog record is cleared first, so a tip left from an earlier launch is not mistaken
		// for one shown by this launch.
		ShadowDialog.reset();
		launch();
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof GioneeNetDialog && d.isShowing() ? (GioneeNetDialog) d : null;
	}

	@Test
	public void gioneeNetworkTipKeepsItsDontShowAgainBox() throws Exception {
		setChannel("Gionee");
		GioneeNetDialog tip = launchForGioneeTip();
		CheckBox box = (CheckBox) tip.findViewById(R.id.cbGioneeNoShow);
		// The box starts checked, and confirming with it checked keeps the tip away at the next
		// start, as the null that follows shows.
		assertTrue(box.isChecked());
		tip.findViewById(R.id.btnCofirm).performClick();
		assertFalse(tip.isShowing());
		assertNull(launchForGioneeTip());

		// Unchecking the box brings the tip back at the next start.
		app.getSharedPreferences("param", 0).edit().putBoolean("noShowGioneeTip", false).commit();
		// Once the preference is cleared, the tip shows again; confirming after unchecking the box
		// keeps it coming back.
		tip = launchForGioneeTip();
		((CheckBox) tip.findViewById(R.id.cbGioneeNoShow)).performClick();
		tip.findViewById(R.id.btnCofirm).performClick();
		assertTrue(launchForGioneeTip() != null);

		setChannel("WO");
		app.getSharedPreferences("param", 0).edit().putBoolean("noShowGioneeTip", false).commit();
		// With another channel the tip stays hidden even though the preference is false.
		assertNull(launchForGioneeTip());
	}

	@Test
	public void coolpadWithoutLocationPermissionGetsTheLocationTip() throws Exception {
		setChannel("Coolpad");
		launch();
		// No location permission is granted yet, so this channel gets the alert.
		AlertDialog tip = shownAlert();
		assertEquals("提示", shadowOf(tip).getTitle().toString());
		assertEquals("应用无法获得定位权限，请在云安全软件中允许本软件的定位权限", shadowOf(tip).getMessage().toString());
		tapButton(tip, DialogInterface.BUTTON_POSITIVE);
		assertFalse(tip.isShowing());

		// Another channel only gets a toast; with the permission there is neither.
		setChannel("WO");
		launch();
		assertNull(shownAlert());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用未成功定位权限"));
		setChannel("Coolpad");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		// The toast record is cleared, so the null below shows that this launch raised no toast.
		ShadowToast.reset();
		launch();
		assertNull(shownAlert());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dontKeepActivitiesTipOpensDeveloperSettings() throws Exception {
		// The permission is granted first, so no location alert or toast can mask the settings
		// tip.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		launch();
		assertNull(shownAlert());

		// A phone keeps the setting in Settings.Global, where Settings.System reads it from;
		// Robolectric's Settings.System keeps its own copy.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
		Settings.System.putInt(app.getContentResolver(), "always_finish_activities", 1);
		launch();
		AlertDialog tip = shownAlert();
		assertEquals("温馨提示", shadowOf(tip).getTitle().toString());
		// The negative button is the one that opens developer settings, so the test checks the
		// action of the intent it starts.
		tapButton(tip, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS",
				shadowOf(app).getNextStartedActivity().getAction());
	}
}
