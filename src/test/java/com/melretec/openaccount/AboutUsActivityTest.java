/*
 * Checks the about and version screens under Robolectric by clicking their views and reading the
 * intents, permission requests and toasts that the shadows record.
 */
package com.melretec.openaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void callAsksForThePermissionAndDialsOrShowsTheRefusal() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("示例出品方版权所有V1.0.0", text(about, R.id.v));
        about.findViewById(R.id.call).performClick();
        // The call button asks for the phone permission under request code 110 rather than
        // dialling at once.
        assertEquals(110, shadowOf(about).getLastRequestedPermission().requestCode);
        // Drains the intent Robolectric records for the permission request, so the next read
        // returns the dial intent.
        shadowOf(about).getNextStartedActivity();

        // The result is fed straight to onRequestPermissionsResult: a denial shows a toast, and a
        // grant dials the fixed number with ACTION_CALL.
        about.onRequestPermissionsResult(110, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("打电话权限未开，请去设置页面打开!", ShadowToast.getTextOfLatestToast());

        about.onRequestPermissionsResult(110, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        about.findViewById(R.id.text_app_agree).performClick();
        // The agreement link is checked through the "url" extra of the next started intent, and
        // the version link through its component.
        assertEquals("https://www.futures-app.example/upload/useragreement.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        about.findViewById(R.id.ver).performClick();
        assertEquals(VerActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.back).performClick();
        // The back button finishes the activity instead of starting another.
        assertTrue(about.isFinishing());
    }

    @Test
    public void versionPageShowsTheVersionAndDate() {
        VerActivity ver = Robolectric.buildActivity(VerActivity.class).setup().get();
        assertEquals("版本说明", text(ver, R.id.bar_title));
        assertEquals("1.0.0", text(ver, R.id.ver));
        assertEquals("1.0.0", text(ver, R.id.last_ver_text));
        // The date is compared with the app's own string resource, while the versions are compared
        // with fixed text.
        assertEquals(ver.getString(R.string.IDS_APP_VERSION_DATE), text(ver, R.id.date));
        assertEquals(View.GONE, ver.findViewById(R.id.up_btn).getVisibility());
    }
}
