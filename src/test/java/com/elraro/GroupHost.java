package com.elraro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * How the host runs the pages of an ActivityGroup (the search client's MainActivity), registered
 * in robolectric.properties: Robolectric's activity shadow answers getParent() only with what a
 * test set, and its activity thread has no system context to ask whether a page is an SDK sandbox
 * activity. With these, a group starts its pages and a page's getParent() is its group, as on a
 * device.
 */
public final class GroupHost {
    private GroupHost() {
    }

    @Implements(Activity.class)
    public static class ActivityParent extends ShadowActivity {
        @RealObject
        private Activity self;

        @Implementation
        protected Activity getParent() {
            Activity parent = super.getParent();
            return parent != null ? parent : ReflectionHelpers.<Activity>getField(self, "mParent");
        }
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
