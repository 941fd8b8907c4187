// Plain stand-in for Tencent Bugly, the crash reporting service (not served as a jar): it
// reports nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
