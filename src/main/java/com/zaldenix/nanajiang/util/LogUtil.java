package com.zaldenix.nanajiang.util;

public class LogUtil {
    public static void trackEvent(String name) {
    }

    public static void trackPageView(String activityName) {
    }
}
