/*
 * Tests FileOpenActivity's flow of downloading the "url" extra into its FILE_PATH directory, then
 * starting a view intent typed by the file's extension. Stubbed documents under DOCS cover the
 * normal runs. HeldDownload, a one-shot local HTTP server that stalls halfway until let go, covers
 * a broken transfer and leaving mid-download.
 */
package com.melretec.openaccount;

import static com.melretec.openaccount.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        // The download runs in the background, so the view intent is polled for.
        waitFor("the document", () -> (view[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("application/pdf", view[0].getType());
        File stored = new File(view[0].getData().getPath());
        assertTrue(stored.getPath().endsWith("/AutoUpdate/guide.pdf"));
        // The stored copy must match the stub file's size, and the progress dialog must be closed.
        assertEquals(Files.size(Paths.get("stubs/files/docs/guide.pdf")), stored.length());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A second open of the stored document starts its view intent at once, with no wait.
        FileOpenActivity again = open(DOCS + "guide.pdf");
        assertEquals(stored.getPath(), shadowOf(again).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void aFailedDownloadShowsAToastAndLeavesNoFile() throws Exception {
        // A document the stub lacks ends in the failure toast and no started activity.
        FileOpenActivity activity = open(DOCS + "missing.doc");
        waitFor("the toast", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowToast.reset();
        HeldDownload download = new HeldDownload();
        open(download.url("cut.pdf"));
        File file = stored("cut.pdf");
        // Part of the file on disk shows the transfer is under way before the server is let go.
        waitFor("the first half", () -> file.length() > 0);
        // The connection is reset after 1,000 of 2,000 bytes, and the partial file must then be
        // deleted.
        download.finish(true);
        waitFor("the toast", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file.exists());
    }

    @Test
    public void leavingDuringTheDownloadClosesItsDialogAndOpensNothingLater() throws Exception {
        HeldDownload download = new HeldDownload();
        ActivityController<FileOpenActivity> controller = Robolectric.buildActivity(FileOpenActivity.class,
                new Intent().putExtra("url", download.url("held.pdf"))).setup();
        File file = stored("held.pdf");
        waitFor("the first half", () -> file.length() > 0);
        // Tearing the activity down mid-download must dismiss its dialog.
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        download.finish(false);
        CountDownLatch downloaded = new CountDownLatch(1);
        // The serial executor runs tasks one after another, so this latch opens only after tasks
        // queued on it earlier have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
        assertTrue(downloaded.await(10, TimeUnit.SECONDS));
        // Runs whatever the finished task posted; nothing may be started for the destroyed screen.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** Where the activity stores name: FILE_PATH is fixed when the class first loads, in the first test's storage. */
    private static File stored(String name) throws Exception {
        // A static field, read with get(null). The first test's path ending
        // "/AutoUpdate/guide.pdf" shows the value ends in a separator, so the name is simply
        // appended.
        Field path = FileOpenActivity.class.getDeclaredField("FILE_PATH");
        path.setAccessible(true);
        return new File(path.get(null) + name);
    }

    /** Serves one download of 2,000 bytes: the first 1,000 at once, then, once let go, the rest or a reset. */
    private static class HeldDownload extends Thread {
        /**
         * Port 0 takes any free port, on loopback only; url reads the chosen port back.
         */
        private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        private final CountDownLatch letGo = new CountDownLatch(1);
        /**
         * Set on the test thread and read on the server thread.
         */
        private volatile boolean cut;

        HeldDownload() throws IOException {
            start();
        }

        String url(String name) {
            return "http://localhost:" + server.getLocalPort() + "/docs/" + name;
        }

        void finish(boolean cut) {
            this.cut = cut;
            letGo.countDown();
        }

        @Override
        public void run() {
            try (ServerSocket listening = server; Socket socket = listening.accept()) {
                socket.getInputStream().read(new byte[8192]);
                OutputStream out = socket.getOutputStream();
                // Declares 2,000 bytes but sends only half, so the client waits for the rest.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 2000\r\n\r\n".getBytes("US-ASCII"));
                out.write(new byte[1000]);
                out.flush();
                letGo.await();
                if (cut) {
                    // A zero linger time makes the close send a reset rather than a normal end, so
                    // the client sees a broken transfer.
                    socket.setSoLinger(true, 0);
                } else {
                    out.write(new byte[1000]);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
