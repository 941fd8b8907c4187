/*
 * Inflates web_view_activity, tints the status bar, attaches MyWBClient to the WebView and loads
 * the "url" extra, after wiring the title and back controls. The bar's back button and the system
 * back key share onBackPressed, which steps back through the WebView's history before closing the
 * activity.
 */
package com.melretec.openaccount;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melretec.openaccount.util.MyWBClient;
import com.melretec.openaccount.util.StatusBarUtils;

/**
 * Shows the page given by the "url" extra, with the "title" extra in the bar where one is given.
 */
public class WebViewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        StatusBarUtils.setStatusBarColor(this, R.color.colorPrimary);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new MyWBClient(webView, this));

        String title = getIntent().getStringExtra("title");
        // An absent or empty title keeps whatever text the layout gives bar_title.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.bar_title)).setText(title);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
