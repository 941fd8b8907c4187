package com.melretec.openaccount.util;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page-to-app bridge. Once a page has finished loading, a script gives it
 * WebViewJavascriptBridge.callHandler(name, data, callback); the call reaches the handler
 * registered under that name (or the default handler) with data as a JSONObject, and the
 * handler's answer is handed back to the page's callback.
 */
public class WVJBWebViewClient extends WebViewClient {

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    private static final String INTERFACE_NAME = "WVJBInterface";
    private static final String BRIDGE_SCRIPT = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},uniqueId=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id='';"
            + "if(callback){id='cb_'+(++uniqueId);callbacks[id]=callback;}"
            + INTERFACE_NAME + ".send(name||'',JSON.stringify(data||{}),id);},"
            + "_handleResponse:function(id,data){var callback=callbacks[id];delete callbacks[id];"
            + "if(callback)callback(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})()";

    protected boolean isHasDone;
    private final WebView webView;
    private final WVJBHandler messageHandler;
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();

    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /**
     * Called by the page's script, on the WebView's bridge thread.
     */
    @JavascriptInterface
    public void send(String handlerName, String data, final String callbackId) {
        WVJBHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            handler = messageHandler;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            // data that is no JSON object reaches the handler as null
        }
        handler.request(json, new WVJBResponseCallback() {
            @Override
            public void callback(final Object answer) {
                if (callbackId == null || callbackId.isEmpty()) {
                    return;
                }
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:WebViewJavascriptBridge._handleResponse("
                                + JSONObject.quote(callbackId) + "," + JSONObject.quote(String.valueOf(answer)) + ")");
                    }
                });
            }
        });
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (isHasDone) {
            view.loadUrl(BRIDGE_SCRIPT);
        }
    }
}
