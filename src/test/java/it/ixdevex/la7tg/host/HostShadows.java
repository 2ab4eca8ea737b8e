/*
 * Registers shadows for TabHost, TabSpec, TabActivity and ActivityGroup that have no
 * @Implementation methods, so the real Android code of those classes runs. NoSandbox answers that
 * no intent is a sandbox activity intent. Tests list all five classes in @Config(shadows) to get
 * tabs working.
 */
package it.ixdevex.la7tg.host;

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
 * Pass-through shadows that let TabHost start its tab activities in the host, as on a device
 * (Robolectric's own shadows of these classes never start them).
 */
public final class HostShadows {

	@Implements(TabHost.class)
	public static class PassTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PassTabSpec {
	}

	@Implements(TabActivity.class)
	public static class PassTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class PassActivityGroup extends ShadowActivity {
	}

	/**
	 * isInAndroidSdk = false is needed because this class is not part of the public SDK; answering
	 * false keeps every started activity on the ordinary path.
	 */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
