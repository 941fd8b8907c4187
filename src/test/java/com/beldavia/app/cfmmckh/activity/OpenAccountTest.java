/*
 * Drives the open-account flow under Robolectric. A click on HomeActivity's launch button looks up
 * the broker's address off the main thread, then either starts an activity chosen by the answer's
 * flag or shows a toast. Tests that swap the stub answer through Host.setStubData set it back to
 * null in a finally block. Results from other threads are awaited with waitFor, and queued
 * main-looper messages are run with idleMainLooper before asserting.
 */
package com.beldavia.app.cfmmckh.activity;

import static com.melretec.openaccount.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.beldavia.app.cfmmckh.common.ManagerUtil;
import com.beldavia.app.sjkh.SjkhMainActivity;
import com.beldavia.common.handle.MyHandle;
import com.beldavia.common.view.LLoading;
import com.melretec.openaccount.HomeActivity;
import com.melretec.openaccount.Host;
import com.melretec.openaccount.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {
    private static final String ADDRESS = "address-0177.json";
    private static final String PAGE = "http://app.broker.example:18080/h5/index.html?brokerId=0177";

    /**
     * The lookup answers on another thread, so the next started intent is polled for; the
     * one-element array carries it out of the lambda.
     */
    private static Intent clickOpenAccount() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_launch).performClick();
        Intent[] started = new Intent[1];
        waitFor("the opened activity", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Clicks once with entry as the address answer and waits for the expected toast. It then waits
     * until no thread runs ManagerUtil code, so a lookup still in flight cannot read the next
     * call's stub data.
     */
    private static void toastAfterClick(String entry, String toast) throws Exception {
        Host.setStubData(ADDRESS, entry);
        try {
            Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.btn_launch).performClick();
            waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
            waitFor("the lookup's thread to end", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .noneMatch(frame -> frame.getClassName().startsWith(ManagerUtil.class.getName())));
        } finally {
            Host.setStubData(ADDRESS, null);
        }
    }

    @Test
    public void flag5OpensThePageAfterTheLoadingView() throws Exception {
        Intent intent = clickOpenAccount();
        assertEquals(BeldaviaMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0177", intent.getStringExtra("brokerId"));

        BeldaviaMainActivity activity = Robolectric.buildActivity(BeldaviaMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The RelativeLayout set as the content view; right after creation its first child must be
        // the loading view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof LLoading);
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("channel=@8005$wangjin", CookieManager.getInstance().getCookie("http://app.broker.example:18080/h5/index.html"));

        // Calls the page-finished callback by hand. Its message is handled only when the main
        // looper is idled, after which the web view is the layout's only child.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, PAGE);
        ShadowLooper.idleMainLooper();
        assertEquals(1, layout.getChildCount());
        assertEquals(activity.webView, layout.getChildAt(0));

        // The handle must load a javascript: URL that calls the named function with the JSON
        // object as its last argument.
        MyHandle.getMyHandle().callJsonJSFunc("setInfo", new JSONObject().put("a", 1));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:setInfo('81',{\"a\":1})", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void flag4OpensSjkhMainActivity() throws Exception {
        Host.setStubData(ADDRESS, "{\"flag\":\"4\",\"url\":\"" + PAGE + "\"}");
        try {
            Intent intent = clickOpenAccount();
            assertEquals(SjkhMainActivity.class.getName(), intent.getComponent().getClassName());
            // SjkhMainActivity adds no code, so the inherited webView field is checked.
            BeldaviaMainActivity activity = Robolectric.buildActivity(SjkhMainActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        } finally {
            Host.setStubData(ADDRESS, null);
        }
    }

    @Test
    public void anotherFlagAnEmptyAnswerAndAFailureEachShowTheirToast() throws Exception {
        // Covers a flag that opens nothing, an empty body and a body that is not JSON, each with
        // its own toast.
        toastAfterClick("{\"flag\":\"3\",\"url\":\"" + PAGE + "\"}", "响应值无效");
        toastAfterClick("", "获取访问地址为空");
        toastAfterClick("<html>busy</html>", "获取访问地址失败");
    }
}
