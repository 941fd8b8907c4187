/*
 * Creates a bare RelativeLayout and a JavaScript-enabled WebView, then leaves the rest to the
 * shared MyHandle instance. The handle first receives the activity, the layout, and the web view
 * with the "beldaviaUrl" extra. It then gets message -100, then message -104 with the cookie text
 * in its data bundle. The page-finished callback later sends -101.
 */
package com.beldavia.app.cfmmckh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.beldavia.common.handle.MyHandle;

/**
 * Shows the account-opening page at the "beldaviaUrl" extra: a loading view until the page has
 * finished, with the "channel" extra sent as a cookie.
 */
public class BeldaviaMainActivity extends Activity {
    /**
     * Read directly by OpenAccountTest.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        final MyHandle handle = MyHandle.getMyHandle();
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handle.sendEmptyMessage(-101);
            }
        });
        handle.setActivity(this);
        handle.setLayout(layout);
        handle.setWebView(webView, getIntent().getStringExtra("beldaviaUrl"));
        handle.sendEmptyMessage(-100);
        Message message = handle.obtainMessage(-104);
        // A missing "channel" extra yields the text "channel=null".
        message.getData().putString("cookies", "channel=" + getIntent().getStringExtra("channel"));
        handle.sendMessage(message);
    }
}
