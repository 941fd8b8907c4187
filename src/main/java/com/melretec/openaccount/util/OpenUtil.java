/*
 * Opens screens either from a JSON descriptor or from plain arguments. openWebView parses the
 * descriptor, reads dispatchType and isNeedLogin from camelCase or snake_case keys, builds the URL
 * from url plus an optional suffix, and then opens a document viewer, an in-app WebView screen or
 * an external app. The other methods start the WebView screen directly with the extras they are
 * given.
 */
package com.melretec.openaccount.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melretec.openaccount.FileOpenActivity;
import com.melretec.openaccount.WebViewActivity;

import org.json.JSONObject;

public class OpenUtil {
    public static void openWebView(Activity activity, String param) {
        // Short form with no URL suffix and an empty page type.
        openWebView(activity, param, "", "");
    }

    public static void openWebView(Activity activity, String param, String url_sub, String type) {
        try {
            // A null or empty param opens nothing.
            if (TextUtils.isEmpty(param)) {
                return;
            }
            JSONObject jsonObject;
            int dispatchType = 0;
            int isNeedLogin = 0;
            // Malformed JSON throws here and the outer catch drops it, as it does any failure to
            // start an activity, so errors are silent.
            jsonObject = new JSONObject(param);
            // The key style is picked by a plain substring search of the raw text, camelCase
            // first; with neither present, dispatchType stays 0 and the in-app page path is taken.
            // optInt gives 0 for missing or non-numeric values.
            if (param.contains("dispatchType")) {
                dispatchType = jsonObject.optInt("dispatchType");
                isNeedLogin = jsonObject.optInt("isNeedLogin");

            } else if (param.contains("dispatch_type")) {
                dispatchType = jsonObject.optInt("dispatch_type");
                isNeedLogin = jsonObject.optInt("is_need_login");

            }

            String title = "";
            String url = "";
            try {
                // The suffix is appended as is: url "/a" with suffix "?b=1" gives "/a?b=1", and a
                // missing url gives just the suffix.
                url = jsonObject.optString("url") + url_sub;

                title = jsonObject.optString("title");
            } catch (Exception e) {

            }

            // 原生H5打开逻辑
            if (dispatchType == 4) {
                // Type 4 sends documents to FileOpenActivity; other URLs open in WebViewActivity
                // with type "1" and no title extra.
                if (url.endsWith(".docx") || url.endsWith(".doc") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".pdf") || url.endsWith(".txt")) {
                    Intent intent = new Intent(activity, FileOpenActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("type", "1");
                    intent.putExtra("pageType", type);
                    activity.startActivity(intent);
                }
            } else if (dispatchType == 0) {
                // H5打开逻辑
                if (url.endsWith(".docx") || url.endsWith(".doc") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".pdf") || url.endsWith(".txt")) {
                    Intent intent = new Intent(activity, FileOpenActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                } else {
                    // Same split as type 4, but the WebView screen gets type "0" and a title, with
                    // null mapped to empty.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("type", "0");
                    intent.putExtra("title", title == null ? "" : title);
                    intent.putExtra("pageType", type);
                    activity.startActivity(intent);
                }

            } else if (dispatchType == 2) {
                // Type 2 hands the URL to any app that handles ACTION_VIEW; any other dispatch
                // type opens nothing.
                Uri uri = Uri.parse(url);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 打开原生H5页面
     */
    public static void openNativeH5WithTitle(Activity activity, String url, String title) {
        // Sends type "0" and a title, with null mapped to empty, but no pageType extra.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", "0");
        intent.putExtra("title", title == null ? "" : title);
        activity.startActivity(intent);
    }

    /**
     * 打开原生H5页面
     */
    public static void openNativeH5(Activity activity, String url, String type) {
        // The caller picks type; no title or pageType is sent.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void openSywgNativeH5(Activity activity, String url, String type, String pageType) {
        // Like openNativeH5, but also passes pageType.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("pageType", pageType);
        activity.startActivity(intent);
    }
}
