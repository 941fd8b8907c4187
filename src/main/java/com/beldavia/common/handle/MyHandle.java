/*
 * A single shared Handler drives one WebView inside a host layout. It sets the given cookies and
 * then loads the server URL. It also calls page JavaScript by loading "javascript:" URLs posted to
 * its own thread, and swaps the layout between a full-screen loading view and the web view.
 * setActivity, setLayout and setWebView must run before any message arrives, because handleMessage
 * uses the activity, layout, webView and serverUrl fields without checks. The isFinish and
 * isLoading flags pass state between the -101 and -100 messages.
 */
package com.beldavia.common.handle;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beldavia.common.utils.EncodingUtils;
import com.beldavia.common.view.LLoading;

import org.json.JSONObject;

public class MyHandle extends Handler {
    /**
     * Created lazily by getMyHandle, and every JavaScript call posts its Runnable through this
     * instance.
     */
    private static MyHandle myHandle;
    private Activity activity;
    private boolean isFinish = false;
    private boolean isLoading = false;
    private RelativeLayout layout;
    private WebView webView;
    private String serverUrl;

    /**
     * The no-argument Handler constructor binds the instance to the Looper of the thread that
     * makes the first call, so that thread runs every posted Runnable and handled message.
     */
    public static MyHandle getMyHandle() {
        if (myHandle == null) {
            myHandle = new MyHandle();
        }
        return myHandle;
    }

    /**
     * jsFunction must be a complete expression, for example "init()", which becomes
     * "javascript:init()". Errors from loadUrl are printed and not passed back to the caller.
     */
    public void callJSFunc(String jsFunction) {
        final StringBuffer sb = new StringBuffer();
        sb.append("javascript:");
        sb.append(jsFunction);
        myHandle.post(new Runnable() {
            public void run() {
                try {
                    webView.loadUrl(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls jsFunction with the literal string '81' and the JSON text, so "f" with {"a":1} loads
     * javascript:f('81',{"a":1}). String.valueOf turns a null json into null.
     */
    public void callJsonJSFunc(final String jsFunction, final JSONObject json) {
        myHandle.post(new Runnable() {
            public void run() {
                try {
                    webView.loadUrl("javascript:" + jsFunction + "('81'," + String.valueOf(json) + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the javascript: URL through postUrl with an empty UTF-8 body. The clearHistory call at
     * the end runs at once on the caller's thread, before the posted Runnable.
     */
    public void callPostJSFunc(String jsFunction) {
        final StringBuffer sb = new StringBuffer();
        sb.append("javascript:");
        sb.append(jsFunction);
        myHandle.post(new Runnable() {
            public void run() {
                try {
                    webView.postUrl(sb.toString(), EncodingUtils.getBytes("", "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.clearHistory();
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            // Reads the cookie string from the "cookies" bundle entry and clears the cookie store.
            // It then sets that string for serverUrl without its query and loads serverUrl. Below
            // Lollipop, CookieSyncManager must exist before these calls and must sync afterwards.
            case -104: //跳转html5
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(this.activity);
                }
                CookieManager cm = CookieManager.getInstance();
                Bundle b = message.getData();
                final String cookies = b.getString("cookies");
                final String domain = serverUrl.split("\\?")[0];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cm.setAcceptThirdPartyCookies(webView, true);
                }
                cm.setAcceptCookie(true);
                cm.removeAllCookie();
                cm.setCookie(domain, cookies);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Ensure cookies are synced
                    CookieSyncManager.getInstance().sync();
                }
                webView.loadUrl(serverUrl);
                break;
            case -103:
                if (null == webView) return;
                webView.getUrl().contains("register");
                break;
            case -101:
                // page finished loading; replace the loading view if it is shown
                Log.d("handle", "页面加载完成");
                // If the loading view is already showing (isLoading), -100 is sent again so it
                // gets replaced by the web view. If no loading view is showing yet, the next -100
                // shows the web view directly.
                this.isFinish = true;
                if (this.isLoading) {
                    sendEmptyMessage(-100);
                }
                break;
            case -100:
                // show the web view once loaded, otherwise a full-screen loading view
                this.layout.removeAllViews();
                if (this.isFinish) {
                    this.layout.addView(this.webView);
                    this.isLoading = false;
                    break;
                }
                // The loading view is sized to the full display width and height.
                WindowManager wm = this.activity.getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                LLoading loadingView = new LLoading(this.activity, width, height);
                loadingView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                this.layout.addView(loadingView);
                this.isLoading = true;
                break;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    /**
     * Resets both flags, so each new page starts in the not-loaded state until -101 arrives.
     */
    public void setWebView(WebView view, String hostUrl) {
        this.webView = view;
        this.isFinish = false;
        this.isLoading = false;
        serverUrl = hostUrl;
    }
}
