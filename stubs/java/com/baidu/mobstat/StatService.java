// Plain stand-in for Baidu mobstat, the usage reporting service (not served as a jar): it
// sends nothing and only logs the events.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void start(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("StatService", "event " + eventId + " " + label);
    }
}
