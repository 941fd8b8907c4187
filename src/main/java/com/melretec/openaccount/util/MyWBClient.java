/*
 * WebView client that adds a JavaScript bridge and native handling for special links. The
 * constructor registers one bridge handler, notifyTheNative, which reads a numeric methodId and a
 * string methodParams and runs the matching native action on the WebView's thread: going back,
 * opening a page, returning stored login data, or reading and writing stored values.
 * shouldOverrideUrlLoading intercepts payment, store, download, document, phone and text-message
 * URLs and passes the rest on. onPageStarted records the current URL, which isOwnPage and
 * onPageFinished both read.
 */
package com.melretec.openaccount.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.melretec.openaccount.FileOpenActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWBClient extends WVJBWebViewClient {

    private static final String OWN_DOMAIN = "broker.example";

    private Activity mActivity;
    private WebView mWebView;

    public MyWBClient(final WebView webView, Activity context) {
        // The default handler ignores its data and never answers the callback.
        super(webView, new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback responseCallback) {

            }
        });
        this.mActivity = context;
        this.mWebView = webView;

        // Expects a JSONObject with an int methodId and a string methodParams; any other type
        // fails the cast and is dropped by the outer catch with no reply.
        registerHandler("notifyTheNative", new WVJBHandler() {
            @Override
            public void request(Object data, final WVJBResponseCallback callback) {
                if (data == null) {
                    return;
                }
                try {
                    JSONObject object = (JSONObject) data;
                    // optInt yields 0 when methodId is missing, which matches no branch, so such a
                    // request does nothing.
                    final int id = object.optInt("methodId");
                    final String params = object.optString("methodParams");
                    // dispatch the H5 request to the matching native action

                    webView.post(new Runnable() {
                        // Posting queues the action onto the WebView's UI thread, where WebView
                        // navigation and activity calls run; the handler itself returns at once.
                        @Override
                        public void run() {
                            // the user's data and the stored values are only for the broker's own pages
                            if (id >= 10004 && id <= 10006 && !isOwnPage()) {
                                // Ids 10004 to 10006 reach login data and stored values, so they
                                // stop here with no callback unless the last started page is on
                                // OWN_DOMAIN; before any page has started they always stop.
                                return;
                            }
                            if (id == 10001) {
                                // 关闭当前页面的H5，如果有内部返回则执行内部返回逻辑
                                if (mWebView.canGoBack()) {
                                    mWebView.goBack();
                                } else {
                                    mActivity.finish();
                                }

                            } else if (id == 10002) {
                                // methodParams is passed through as the JSON that
                                // OpenUtil.openWebView parses.
                                OpenUtil.openWebView(mActivity, params);

                            } else if (id == 10003) {
                            } else if (id == 10004) {
                                try {
                                    // Missing stored values come back as empty strings, so the
                                    // reply carries all eight keys; any exception sends an empty
                                    // string instead.
                                    JSONObject object = new JSONObject();
                                    object.put("authorization", SPUtil.getString(mActivity, StringUtil.LOGIN_TOKEN, ""));
                                    object.put("mobile", SPUtil.getString(mActivity, StringUtil.LOGIN_NAME, ""));
                                    object.put("userId", SPUtil.getString(mActivity, StringUtil.LOGIN_ID, ""));
                                    object.put("deviceID", AndroidUtil.getDeviceId(mActivity));//设备唯一标识 android os
                                    object.put("pbToken", SPUtil.getString(mActivity, StringUtil.LOGIN_PB_TOKEN, ""));
                                    object.put("pbUserId", SPUtil.getString(mActivity, StringUtil.LOGIN_PB_ID, ""));
                                    object.put("userIcon", SPUtil.getString(mActivity, StringUtil.LOGIN_IMG_ICON, ""));
                                    object.put("appVersion", AndroidUtil.getVersionName(mActivity));

                                    callback.callback(object.toString());
                                } catch (Exception e) {
                                    callback.callback("");
                                }

                            } else if (id == 10005) {
                                try {
                                    // Stores params.data under params.key. If params is not JSON
                                    // or either key is missing, the constructor or getString
                                    // throws and nothing is stored; no reply is sent in either
                                    // case.
                                    JSONObject object = new JSONObject(params);
                                    String key = object.getString("key");
                                    String value = object.getString("data");
                                    SPUtil.putString(mActivity, key, value);
                                } catch (Exception e) {
                                }

                            } else if (id == 10006) {
                                try {
                                    JSONObject object = new JSONObject(params);
                                    String key = object.getString("key");
                                    // Replies with a one-key object: a stored value that parses as
                                    // a JSON object is nested, and anything else stays a string,
                                    // e.g. "abc" stored under k gives {"k":"abc"}. An absent key
                                    // or any exception sends an empty string.
                                    if (SPUtil.contains(mActivity, key)) {
                                        String valueStr = SPUtil.getString(mActivity, key, "");
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            JSONObject json = new JSONObject(valueStr);
                                            jsonObject.put(key, json);
                                        } catch (JSONException e) {
                                            jsonObject.put(key, valueStr);
                                        }
                                        callback.callback(jsonObject.toString());

                                    } else {
                                        callback.callback("");
                                    }
                                } catch (Exception e) {
                                    callback.callback("");
                                }

                            } else if (id == 10007) {
                            } else if (id == 10008) {

                                // Only non-empty params go to the statistics helper.
                                if (!TextUtils.isEmpty(params)) {
                                    BaiDuUtils.mobstat(mActivity, params);
                                }
                            } else if (id == 10009) {
                                //关闭H5页面
                                mActivity.finish();
                            }
                        }
                    });
                } catch (Exception e) {
                }

            }
        });
    }


    /**
     * Returning true tells the WebView that this method handled the URL and it must not load it.
     * The checks run in order, so a URL matched by an earlier check never reaches the later ones.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 百度方案中不支持的scheme，拦截在H5内部处理
        if (url.startsWith("baiduboxlite://") || url.startsWith("baiduboxapp://")) {
            return true;
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                // Hands the payment-app link to the system; if no app handles it, startActivity
                // throws and the catch offers a download page instead.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // Alipay is not installed: offer to download it
                new AlertDialog.Builder(mActivity)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
            }
            // Consumed whether or not the app opened.
            return true;
        }
        // apple
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("//itunes.apple.com")) {
                // App store links are swallowed without opening anything.
                return true;
            } else if (url.endsWith(".apk")) {

                // Package files go to whatever app handles ACTION_VIEW for that URL.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
                return true;
            }

        }
        //office doc
        if (url.endsWith(".docx") || url.endsWith(".doc") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".pdf") || url.endsWith(".txt")) {
            // Document URLs open in FileOpenActivity, which gets the address in the url extra,
            // instead of loading in this WebView.
            Intent intent = new Intent(mActivity, FileOpenActivity.class);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
            return true;
        }

        //support phone
        if (url.startsWith("tel")) {
            final String mobile = url.substring(Math.max(url.lastIndexOf("/"), url.indexOf(":")) + 1);
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + mobile);
            intent.setData(data);
            //判断是否有拨打电话的权限
            boolean has = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission
                    .CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
            if (has) {
                mActivity.startActivity(intent);
            } else {
                // Without CALL_PHONE this only asks for the permission, with request code 1, and
                // places no call this time; the URL is still consumed.
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
            return true;
        }
        if (url.startsWith("sms:")) {
            // The sms: URL goes unchanged to ACTION_SENDTO, which opens a messaging app.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            view.getContext().startActivity(sendIntent);
            return true;
        }
        return super.shouldOverrideUrlLoading(mWebView, url);
    }

    /**
     * URL of the most recent onPageStarted; null until the first page starts.
     */
    private String startedUrl;

    /**
     * Passes when the host of startedUrl equals OWN_DOMAIN or ends with a dot plus it, so a
     * subdomain counts but a host that only ends in the same letters does not. No URL or no host
     * gives false.
     */
    private boolean isOwnPage() {
        String host = startedUrl == null ? null : Uri.parse(startedUrl).getHost();
        return host != null && (host.equals(OWN_DOMAIN) || host.endsWith("." + OWN_DOMAIN));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Recorded after the superclass call; isOwnPage and onPageFinished read it.
        startedUrl = url;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // isHasDone is set only when the finished URL equals the one that started; a finish for
        // any other URL clears it.
        if (url.equals(startedUrl)) {
            isHasDone = true;
        } else {
            isHasDone = false;
        }

        super.onPageFinished(webView, url);
    }

    /**
     * The form of this callback that takes request and response objects exists from API 23, hence
     * the target annotation.
     */
    @Override
    @TargetApi(23)
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        webResourceResponse.getStatusCode();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return super.shouldInterceptRequest(webView, url);
    }

    /**
     * Both shouldInterceptRequest overloads defer to the superclass unchanged; this one takes a
     * request object, added in API 21, hence the NewApi suppression.
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {

        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

}
