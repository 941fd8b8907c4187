/*
 * Checks ConfirmDialog in both of its forms against one listener that records its calls. With the
 * two-button flag true, the dialog shows its message and the left text set through setLeftText,
 * and clicking that button calls doConfirm and dismisses the dialog. With the flag false, the
 * cancel button and the divider line are hidden.
 */
package com.melretec.openaccount.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melretec.openaccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void buttonsCallTheirListenerAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collecting calls in one builder shows their order, so "confirm" alone also proves
        // doCancel was not called.
        final StringBuilder calls = new StringBuilder();
        ConfirmDialog.ClickListenerInterface listener = new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                calls.append("confirm");
            }

            @Override
            public void doCancel() {
                calls.append("cancel");
            }
        };
        // setLeftText returns the dialog, so it can be chained, and its text goes on the queren
        // button, which is the one that calls doConfirm.
        ConfirmDialog two = new ConfirmDialog(activity, "确认退出？", true, listener).setLeftText("退出");
        two.show();
        assertEquals("确认退出？", ((TextView) two.findViewById(R.id.text)).getText().toString());
        assertEquals("退出", ((TextView) two.findViewById(R.id.queren)).getText().toString());
        two.findViewById(R.id.queren).performClick();
        assertEquals("confirm", calls.toString());
        assertFalse(two.isShowing());

        ConfirmDialog one = new ConfirmDialog(activity, "已提交", false, listener);
        one.show();
        assertEquals(View.GONE, one.findViewById(R.id.quxiao).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.line).getVisibility());
        assertTrue(one.isShowing());
    }
}
