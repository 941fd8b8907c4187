/*
 * Looks up colorId as a colour resource and sets it on the window's status bar.
 */
package com.melretec.openaccount.util;

import android.app.Activity;

public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int colorId) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
    }
}
