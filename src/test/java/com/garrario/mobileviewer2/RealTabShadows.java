package com.garrario.mobileviewer2;

import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.ApplicationPackageManager;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Empty shadows that let Robolectric run the real TabActivity, TabHost, TabSpec and ActivityGroup,
 * so that the tabs start their ViewDVRList children (named in robolectric.properties).
 */
public final class RealTabShadows {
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

	/**
	 * isInAndroidSdk is false because ApplicationPackageManager is a hidden platform class and not
	 * part of the public SDK.
	 */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class Packages extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}

	/** The real LocalActivityManager needs the system context; call before building a TabActivity. */
	static void prepare() {
		// Reflection writes the private mSystemContext field directly. The Application's base
		// context is used, not the Application object itself.
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				((android.app.Application) RuntimeEnvironment.getApplication()).getBaseContext());
	}
}
