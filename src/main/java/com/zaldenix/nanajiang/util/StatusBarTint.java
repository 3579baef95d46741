/*
 * Adds tinted placeholder views behind a translucent status bar and navigation bar, on API 19 and
 * above. The constructor works out whether the activity's theme or window flags ask for
 * translucent bars, builds a StatusBarConfig from that, drops navigation handling when the config
 * reports no navigation bar, then adds a view for each remaining translucent bar to the decor
 * view. Both views start hidden with a semi-transparent black fill; the public setters recolor or
 * show the status bar view only when it exists.
 */
package com.zaldenix.nanajiang.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class StatusBarTint {

    /**
     * Value of the qemu.hw.mainkeys system property, or null below API 19 or when it cannot be
     * read.
     */
    static String mainKeysProperty;

    private final StatusBarConfig config;

    private boolean translucentStatus;
    private boolean translucentNavigation;


    private View statusBarView;
    private View navBarView;


    private boolean statusBarVisible;

    static {
        if ( Build.VERSION.SDK_INT >= 19 ) {
            try {
                // SystemProperties is not public API, so it is reached by reflection and any
                // failure is swallowed.
                final Class systemProperties = Class.forName("android.os.SystemProperties");
                final Method method = systemProperties.getDeclaredMethod("get", String.class);

                method.setAccessible(true);

                mainKeysProperty = (String)method.invoke(null, "qemu.hw.mainkeys");
            } catch ( Throwable ignore ) {
                mainKeysProperty = null;
            }
        }
    }





    @TargetApi(Build.VERSION_CODES.KITKAT)
    public StatusBarTint(Activity activity) {

        Window window = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();

        if (Build.VERSION.SDK_INT >= 19) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            try {
                // Theme attributes are read first; window flags below can only turn a bar on,
                // never off.
                translucentStatus = a.getBoolean(0, false);
                translucentNavigation = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }

            WindowManager.LayoutParams windowParams = window.getAttributes();
            if ((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS & windowParams.flags) != 0) {
                translucentStatus = true;
            }
            if ((WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION & windowParams.flags) != 0) {
                translucentNavigation = true;
            }

        }
        config = new StatusBarConfig(activity, translucentStatus, translucentNavigation);

        // Settled before the views are added, because addStatusBarView reads translucentNavigation
        // to leave room for a side navigation bar.
        if (!config.hasNavigationBar()) {
            translucentNavigation = false;
        }

        if (translucentStatus) {
            addStatusBarView(activity, decorViewGroup);
        }

        if (translucentNavigation) {
            addNavBarView(activity, decorViewGroup);
        }
    }

    private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
        statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());

        params.gravity = Gravity.TOP;
        // A navigation bar on the right edge would sit under the status strip, so the strip stops
        // short by that bar's width.
        if (translucentNavigation && !config.isNavBarAtBottom()) {
            params.rightMargin = config.getNavBarWidth();
        }
        statusBarView.setLayoutParams(params);
        // Alpha 153 of 255 is 60% opaque black.
        statusBarView.setBackgroundColor(Color.argb(153, 0, 0, 0));
        statusBarView.setVisibility(View.GONE);
        decorViewGroup.addView(statusBarView);
    }

    private void addNavBarView(Context context, ViewGroup decorViewGroup) {
        navBarView = new View(context);
        FrameLayout.LayoutParams params;
        if (config.isNavBarAtBottom()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getNavBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            // Not at the bottom: a full-height strip on the right edge.
            params = new FrameLayout.LayoutParams(config.getNavBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }

        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(Color.argb(153, 0, 0, 0));
        navBarView.setVisibility(View.GONE);
        decorViewGroup.addView(navBarView);
    }

    public void setStatusBarTintColor(int color) {
        if (translucentStatus) {
            // statusBarView exists only when translucentStatus is true, hence the guard here and
            // in setStatusBarTintEnabled.
            statusBarView.setBackgroundColor(color);
        }
    }

    public void setStatusBarTintEnabled(boolean visible) {
        this.statusBarVisible = visible;
        if (translucentStatus) {
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
