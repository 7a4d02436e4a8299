package com.welteren.wxtong.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part (Robolectric as the device): tab and activity-group children run as on a device.
 * Listed in robolectric.properties.
 */
public class HostShadows {

	/** No fake tab host: the framework's own one launches each tab's activity. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Empty shadows let Robolectric run the framework's own code for these classes.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Activity groups and tab activities get EmbeddedActivity's parent-aware getParent and finish.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends EmbeddedActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/** Lets the framework launch embedded activities (tabs, activity groups) without a system context. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// false keeps every intent on the ordinary launch path.
			return false;
		}
	}

	/** An embedded activity knows its parent, and finishing it goes through the parent, as on a device. */
	@Implements(Activity.class)
	public static class EmbeddedActivity extends ShadowActivity {
		@Override
		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			// Falls back to the framework's mParent field, which is set on embedded activities
			// that the shadow has no parent for.
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Override
		@Implementation
		protected void finish() {
			Activity parent = getParent();
			if (parent != null) {
				// The parent decides what finishing its child means, as on a device.
				parent.finishFromChild(realActivity);
			} else {
				super.finish();
			}
		}
	}
}
