package com.quadavik.wlyzx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * JS 桥（WebViewJavascriptBridge 模式，适配 Crosswalk）
 * 页面端脚本 assets/WebViewJavascriptBridge.js 在页面加载完成后注入；
 * 页面有消息时导航到 wvjbscheme://__WVJB_QUEUE_MESSAGE__，这里拦截后执行
 * WebViewJavascriptBridge._fetchQueue() 取回消息数组（JSON），逐条交给处理器（主线程）；
 * 处理器的应答以 WebViewJavascriptBridge._handleMessageFromJava({"responseId":..,"responseData":..}) 送回页面。
 */
public class WVJBWebViewClient extends XWalkResourceClient {
    private static final String TAG = "WVJBWebViewClient";
    private static final String kCustomProtocolScheme = "wvjbscheme";
    private static final String kQueueHasMessage = "__WVJB_QUEUE_MESSAGE__";
    private static final String kBridgeScriptAsset = "WebViewJavascriptBridge.js";

    protected XWalkView webView;
    private final WVJBHandler messageHandler;
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean logging = false;
    private String bridgeScript;

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback cb) throws JSONException;
    }

    public WVJBWebViewClient(XWalkView webView, WVJBHandler messageHandler) {
        super(webView);
        this.webView = webView;
        this.messageHandler = messageHandler;
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        super.onLoadFinished(view, url);
        //注入页面端脚本
        String script = getBridgeScript(view.getContext());
        if (script != null)
            view.evaluateJavascript(script, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        if (url != null && url.startsWith(kCustomProtocolScheme + "://")) {
            if (url.contains(kQueueHasMessage)) {
                flushMessageQueue();
            } else {
                log("unknown bridge url", url);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 取回页面端排队的消息
     */
    private void flushMessageQueue() {
        webView.evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(final String messageQueueString) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        processMessageQueue(messageQueueString);
                    }
                });
            }
        });
    }

    private void processMessageQueue(String messageQueueString) {
        try {
            JSONArray messages = new JSONArray(messageQueueString);
            for (int i = 0; i < messages.length(); i++) {
                dispatchMessage(messages.getJSONObject(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad message queue from JS: " + messageQueueString, e);
        }
    }

    private void dispatchMessage(JSONObject message) {
        log("RCVD", message);
        WVJBHandler handler;
        if (message.isNull("handlerName")) {
            handler = messageHandler;
        } else {
            handler = messageHandlers.get(message.optString("handlerName"));
        }
        if (handler == null) {
            Log.e(TAG, "No handler for message from JS: " + message);
            return;
        }
        Object data = message.isNull("data") ? null : message.opt("data");
        Object callbackId = message.isNull("callbackId") ? null : message.opt("callbackId");
        try {
            handler.request(data, new ResponseCallback(callbackId));
        } catch (JSONException e) {
            Log.e(TAG, "handler failed for message: " + message, e);
        }
    }

    /**
     * 应答页面的 callbackId；页面未要求应答时不发送
     */
    private class ResponseCallback implements WVJBResponseCallback {
        private final Object callbackId;

        ResponseCallback(Object callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void callback(Object data) {
            if (callbackId == null) {
                log("no callbackId, response dropped", data);
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data == null ? JSONObject.NULL : data);
            } catch (JSONException e) {
                Log.e(TAG, "bad response data: " + data, e);
                return;
            }
            dispatchToPage(response);
        }
    }

    private void dispatchToPage(JSONObject message) {
        log("SEND", message);
        final String script = "WebViewJavascriptBridge._handleMessageFromJava(" + message.toString() + ");";
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            mainHandler.post(runnable);
    }

    private String getBridgeScript(Context context) {
        if (bridgeScript == null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(kBridgeScriptAsset);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                bridgeScript = out.toString("UTF-8");
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + kBridgeScriptAsset, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bridgeScript;
    }

    private void log(String action, Object message) {
        if (logging)
            Log.d(TAG, action + ": " + message);
    }
}
