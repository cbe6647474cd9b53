package com.melrirel.hoteldroid;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of the tab classes keep tabs in a list and start no tab activity.
 * These empty shadows, named in robolectric.properties, replace them, so that TabHost,
 * TabActivity and ActivityGroup run their real code and start their child activities as on a
 * phone.
 */
public class RealTabs {
	/**
	 * Extends the shadow of the superclass, so ViewGroup's shadow and shadowOf still work for a
	 * TabHost while its own methods run unshadowed.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/** Robolectric's ActivityThread has no system context, which this check would read. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// With false, a tab's child activity is never routed into the sandbox check and starts
			// as an ordinary activity.
			return false;
		}
	}
}
