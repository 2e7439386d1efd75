package com.jalvirex.android.trade_bz;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.LinearLayout;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowLinearLayout;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fixes for ActivityGroup children under Robolectric (not project code), named in
 * robolectric.properties.
 */
public class HostShadows {

    /** Child launches ask whether the intent is an SDK sandbox activity; it never is here. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class SandboxAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** A LocalActivityManager child's parent is the real field mParent. */
    @Implements(Activity.class)
    public static class ChildActivity extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        @Implementation
        @Override
        protected Activity getParent() {
            Activity parent = super.getParent();
            return null != parent ? parent : ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /** The group's current activity is its LocalActivityManager's. */
    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivityGroup {
        @RealObject
        private ActivityGroup realGroup;

        @Implementation
        @Override
        protected Activity getCurrentActivity() {
            Activity current = super.getCurrentActivity();
            return null != current ? current : realGroup.getLocalActivityManager().getCurrentActivity();
        }
    }

    /**
     * The window's visible frame as a device's ViewRootImpl gives it: the display less the
     * window's visible insets, which take the soft keyboard's height while it shows (asked here of
     * a LinearLayout, such as the web host's root layout).
     */
    @Implements(LinearLayout.class)
    public static class VisibleFrame extends ShadowLinearLayout {
        @Implementation
        @Override
        protected void getWindowVisibleDisplayFrame(Rect outRect) {
            super.getWindowVisibleDisplayFrame(outRect);
            Object attachInfo = ReflectionHelpers.getField(realView, "mAttachInfo");
            if (null != attachInfo) {
                outRect.bottom -= ReflectionHelpers.<Rect>getField(attachInfo, "mVisibleInsets").bottom;
            }
        }
    }
}
