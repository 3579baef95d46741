package com.zaldenix.nanajiang.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Sizes of the system bars for StatusBarTint, read from the framework's dimensions.
 */
public class StatusBarConfig {

    private final int statusBarHeight;
    private final int navBarHeight;
    private final int navBarWidth;
    private final boolean hasNavigationBar;
    private final boolean navBarAtBottom;

    public StatusBarConfig(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
        Resources res = activity.getResources();
        // Each size is 0 when the framework has no such dimension.
        statusBarHeight = getDimension(res, "status_bar_height");
        navBarHeight = getDimension(res, "navigation_bar_height");
        navBarWidth = getDimension(res, "navigation_bar_width");
        hasNavigationBar = hasNavBar(res);
        // Phones keep the navigation bar at the bottom in portrait; in landscape it moves to the
        // right unless the screen is tablet sized.
        navBarAtBottom = res.getConfiguration().smallestScreenWidthDp >= 600
                || res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    private static int getDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The framework's config_showNavigationBar, overridden by qemu.hw.mainkeys ("1": hardware
     * keys, so no bar; "0": a bar).
     */
    private static boolean hasNavBar(Resources res) {
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = id > 0 && res.getBoolean(id);
        // Any other value, or none, keeps the framework's own answer.
        if ("1".equals(StatusBarTint.mainKeysProperty)) {
            hasNav = false;
        } else if ("0".equals(StatusBarTint.mainKeysProperty)) {
            hasNav = true;
        }
        return hasNav;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public boolean hasNavigationBar() {
        return hasNavigationBar;
    }

    public boolean isNavBarAtBottom() {
        return navBarAtBottom;
    }

    public int getNavBarHeight() {
        return navBarHeight;
    }

    public int getNavBarWidth() {
        return navBarWidth;
    }
}
