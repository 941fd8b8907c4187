package com.melretec.openaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** What the tests need of the host: waiting on the main looper, and the stub server's data. */
public class Host {

    /** Runs the main looper until done holds, for 10 s at most. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** Replaces the stub server's data entry name; null puts back the one in stubs/data. */
    public static void setStubData(String name, String body) throws Exception {
        if (body == null) {
            body = new String(Files.readAllBytes(Paths.get("stubs/data", name)), "UTF-8");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://app.broker.example:18080/data/" + name).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
