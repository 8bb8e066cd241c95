package com.obnorex.merge.util;

import android.app.Activity;

import com.obnorex.merge.manager.AdManager;

/**
 * What the SDK knows of its host: the activity that it shows ads over and the player's openid.
 */
public class SdkInfo {
    public static String openId;
    private static Activity activity;

    /**
     * The one place where the program hands the SDK a context: AdManager keeps the application
     * context, which the stored state and the statistics use.
     */
    public static void setActivity(Activity act) {
        activity = act;
        AdManager.getInstance().context = act.getApplicationContext();
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Width of the native message ad in dp; its height is 0.77 of it.
     */
    public static int getMessageAdWidth() {
        return 300;
    }
}
