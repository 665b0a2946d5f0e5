/*
 * Process-wide static flags shared by the home and call screens, plus a helper that logs a
 * screen_view analytics event under a given screen name.
 */
package com.talravex.livechat.livechathelper;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ConstantsClass {
    /**
     * These flags are not saved anywhere, so every one starts false in a new process; the tests
     * reset them by hand between cases.
     */
    public static boolean callWaiting = false;
    public static boolean reportLastUser = false;
    public static boolean callConnectedShowAdd = false;
    public static boolean blockUserCalls = false;
    public static boolean callFromWaiting = false;
    public static boolean callFromFound = false;

    //logs a screen view event
    public static void fireBaseAnalytics(Activity activity, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        FirebaseAnalytics.getInstance(activity).logEvent("screen_view", bundle);
    }
}
