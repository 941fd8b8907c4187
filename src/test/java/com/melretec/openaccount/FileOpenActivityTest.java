package com.melretec.openaccount;

import static com.melretec.openaccount.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FileOpenActivityTest {
    private static final String DOCS = "http://app.broker.example:18080/docs/";

    private static FileOpenActivity open(String url) {
        return Robolectric.buildActivity(FileOpenActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    @Test
    public void downloadsTheDocumentThenHandsItToAnAppByItsTypeAndLaterOpensItAtOnce() throws Exception {
        FileOpenActivity activity = open(DOCS + "guide.pdf");
        Intent[] view = new Intent[1];
        waitFor("the document", () -> (view[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("application/pdf", view[0].getType());
        File stored = new File(view[0].getData().getPath());
        assertTrue(stored.getPath().endsWith("/AutoUpdate/guide.pdf"));
        assertEquals(Files.size(Paths.get("stubs/files/docs/guide.pdf")), stored.length());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        FileOpenActivity again = open(DOCS + "guide.pdf");
        assertEquals(stored.getPath(), shadowOf(again).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void aFailedDownloadShowsAToast() throws Exception {
        FileOpenActivity activity = open(DOCS + "missing.doc");
        waitFor("the toast", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
