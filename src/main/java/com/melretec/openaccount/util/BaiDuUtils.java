package com.melretec.openaccount.util;

import android.app.Activity;

import com.baidu.mobstat.StatService;

public class BaiDuUtils {

    /**
     * Counts one usage event, named by the page, under the screen it came from.
     */
    public static void mobstat(Activity activity, String eventId) {
        StatService.onEvent(activity, eventId, activity.getLocalClassName());
    }
}
