/*
 * Drives WebViewActivity, its WebViewClient (MyWBClient) and OpenUtil.openWebView under
 * Robolectric. The first test builds the intent through openWebView, then acts as the page by
 * calling the WVJBWebViewClient bridge's send directly and reads the replies as the javascript:
 * URLs the activity loads. Later tests feed links to shouldOverrideUrlLoading and check which
 * intent or dialog each scheme produces. The last test checks how openWebView picks its target
 * from the JSON dispatch type.
 */
package com.melretec.openaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melretec.openaccount.util.MyWBClient;
import com.melretec.openaccount.util.OpenUtil;
import com.melretec.openaccount.util.SPUtil;
import com.melretec.openaccount.util.WVJBWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The page sits on the stub server's host; the bridge only answers while the page is on this
     * host, as the test shows after navigating elsewhere.
     */
    private static final String PAGE = "http://app.broker.example:18080/h5/index.html";

    private static Activity someActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the intent openWebView started from the given activity, or null when it started
     * none.
     */
    private static Intent opened(Activity from, String param) {
        OpenUtil.openWebView(from, param);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void pageCallsTheAppThroughTheBridgeAndGetsItsAnswer() {
        Intent intent = opened(someActivity(), "{\"dispatchType\":0,\"url\":\"" + PAGE + "\",\"title\":\"标题\"}");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("标题", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // Page start and finish are driven by hand, since Robolectric's WebView does not load
        // pages or call its client by itself.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        // Once the page finishes, the client injects the bridge script by loading it as a
        // javascript: URL, which is why it shows up as the last loaded URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("window.WebViewJavascriptBridge={"));

        // The bridge is the object registered as the JavaScript interface WVJBInterface, so
        // calling send here does what the page's script would.
        WVJBWebViewClient bridge = (WVJBWebViewClient) shadowOf(webView).getJavascriptInterface("WVJBInterface");
        // The payload nests JSON in strings twice: methodParams is a JSON string whose data field
        // is itself the JSON {"a":1}; method 10005 stores that data under key k, and the empty
        // callback id asks for no answer.
        bridge.send("notifyTheNative", "{\"methodId\":10005,\"methodParams\":\"{\\\"key\\\":\\\"k\\\",\\\"data\\\":\\\"{\\\\\\\"a\\\\\\\":1}\\\"}\"}", "");
        bridge.send("notifyTheNative", "{\"methodId\":10006,\"methodParams\":\"{\\\"key\\\":\\\"k\\\"}\"}", "cb_1");
        ShadowLooper.idleMainLooper();
        // Method 10006 reads key k back and answers callback cb_1 with {"k":{"a":1}}, escaped into
        // a JS string argument of _handleResponse.
        assertEquals("javascript:WebViewJavascriptBridge._handleResponse(\"cb_1\",\"{\\\"k\\\":{\\\"a\\\":1}}\")", shadowOf(webView).getLastLoadedUrl());

        bridge.send("notifyTheNative", "{\"methodId\":10006,\"methodParams\":\"{\\\"key\\\":\\\"none\\\"}\"}", "cb_2");
        ShadowLooper.idleMainLooper();
        // A key with nothing stored gets an empty answer rather than a JSON object.
        assertEquals("javascript:WebViewJavascriptBridge._handleResponse(\"cb_2\",\"\")", shadowOf(webView).getLastLoadedUrl());

        bridge.send("notifyTheNative", "{\"methodId\":10004}", "cb_3");
        ShadowLooper.idleMainLooper();
        // Method 10004 answers with app details, among them appVersion 1.0.0, as escaped JSON.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\\\"appVersion\\\":\\\"1.0.0\\\""));

        // After the page moves to another host, bridge calls are dropped: the write of "x" does
        // not replace the stored value and cb_4 gets no answer.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example/page.html", null);
        bridge.send("notifyTheNative", "{\"methodId\":10005,\"methodParams\":\"{\\\"key\\\":\\\"k\\\",\\\"data\\\":\\\"x\\\"}\"}", "");
        bridge.send("notifyTheNative", "{\"methodId\":10004}", "cb_4");
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(webView).getLastLoadedUrl().contains("cb_4"));
        assertEquals("{\"a\":1}", SPUtil.getString(activity, "k", ""));

        // Method 10001 closes the page by finishing the activity.
        bridge.send("notifyTheNative", "{\"methodId\":10001}", "");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksAreRoutedByTheirScheme() {
        Activity activity = someActivity();
        WebView webView = new WebView(activity);
        MyWBClient client = new MyWBClient(webView, activity);

        // The baiduboxapp scheme is consumed (true) yet starts nothing, while an http page on the
        // host returns false so the WebView loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "baiduboxapp://home"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(client.shouldOverrideUrlLoading(webView, PAGE));

        // A document link such as .xlsx is handed to FileOpenActivity instead of being loaded.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://app.broker.example:18080/docs/form.xlsx"));
        assertEquals(FileOpenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(webView, "sms:10086"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        // Without CALL_PHONE granted, a tel: link asks for the permission; the started intent is
        // then read and thrown away so the loop below sees only the call intents.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        for (String link : new String[]{"tel:10086", "tel://10086"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
            Intent call = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:10086", call.getDataString());
        }

        // With activity checking on, starting an intent that nothing resolves fails, so an
        // alipays: link with no app to take it leads to the install prompt dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startApp"));
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void openWebViewDispatchesByType() {
        Activity from = someActivity();
        // The snake_case key dispatch_type is read as well; type 4 with an HTML page opens it in
        // WebViewActivity with the extra type set to "1".
        Intent native4 = opened(from, "{\"dispatch_type\":4,\"url\":\"" + PAGE + "\"}");
        assertEquals(WebViewActivity.class.getName(), native4.getComponent().getClassName());
        assertEquals("1", native4.getStringExtra("type"));
        // Type 2 hands the URL to an external viewer through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, opened(from, "{\"dispatchType\":2,\"url\":\"" + PAGE + "\"}").getAction());
        assertEquals(FileOpenActivity.class.getName(), opened(from, "{\"dispatchType\":4,\"url\":\"http://a/b.docx\"}").getComponent().getClassName());
        // Text that is not JSON starts no activity.
        assertNull(opened(from, "not json"));
    }
}
