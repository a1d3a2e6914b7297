// Stand-in for the Crosswalk web runtime (org.xwalk.core), a renderer: NOT the real Crosswalk.
// It runs no JavaScript and loads nothing; it keeps what the app hands it (URL, scripts with their
// callbacks, resource client, settings, whether the page is shown) so that a test can play the page's part.
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class XWalkView extends FrameLayout {
    private String url;
    private final List<String> scripts = new ArrayList<String>();
    private final List<ValueCallback<String>> callbacks = new ArrayList<ValueCallback<String>>();
    private XWalkResourceClient resourceClient;
    private final XWalkSettings settings = new XWalkSettings();
    private boolean shown = true;

    public XWalkView(Context context) {
        super(context);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 记录脚本及其回调；页面的应答由测试通过 getEvaluateCallback(i).onReceiveValue(...) 给出
     */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        // The callback is never called here, unlike Crosswalk, which calls it with the script's
        // result.
        scripts.add(script);
        callbacks.add(callback);
    }

    public List<String> getEvaluatedScripts() {
        return scripts;
    }

    public ValueCallback<String> getEvaluateCallback(int index) {
        return callbacks.get(index);
    }

    public void setResourceClient(XWalkResourceClient client) {
        this.resourceClient = client;
    }

    public XWalkResourceClient getResourceClient() {
        return resourceClient;
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void onHide() {
        // This only clears the flag that isPageShown reads, whereas Crosswalk also pauses the
        // page.
        shown = false;
    }

    public void onShow() {
        shown = true;
    }

    public boolean isPageShown() {
        return shown;
    }

    public void pauseTimers() {
        // 不运行脚本，没有要暂停的计时器
    }

    public void resumeTimers() {
        // 同上
    }

    public void onNewIntent(Intent intent) {
        // 页面不处理 Intent
    }

    public void onDestroy() {
        // 不运行页面，没有要释放的内核资源
    }
}
