/*
 * Drives H5Activity's bridge the way the page-side script does. open builds the activity and
 * reports the url as loaded. send queues one message and hands it to the callback of the
 * queue-fetch script that the app evaluates. answers and events read back the scripts the app
 * evaluated in the view. The only state is the view's evaluated-script list, which keeps growing,
 * and the nextId counter.
 */
package com.quadavik.wlyzx;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a page in H5Activity: sends bridge messages the way the page-side script does and reads
 * what the app hands back to the view.
 */
public class Page {
    /**
     * Every answer script starts with this prefix; the JSON argument follows it, and answers cuts
     * off the script's last two characters.
     */
    private static final String ANSWER = "WebViewJavascriptBridge._handleMessageFromJava(";

    public final ActivityController<H5Activity> controller;
    public final H5Activity activity;
    public final XWalkView view;
    /**
     * Counts the messages sent, which gives callback ids cb_1, cb_2 and so on, unique within this
     * Page.
     */
    private int nextId;

    private Page(ActivityController<H5Activity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.view = activity.getmXWalkView();
    }

    public static Page open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class).putExtra("url", url);
        Page page = new Page(Robolectric.buildActivity(H5Activity.class, intent).setup());
        // The url is reported as loaded through the view's resource client before any message is
        // sent.
        page.view.getResourceClient().onLoadFinished(page.view, url);
        return page;
    }

    /** Sends one message as the page's script would; returns its callback id. */
    public String send(String handlerName, Object data) throws JSONException {
        String callbackId = "cb_" + (++nextId);
        JSONObject message = new JSONObject().put("callbackId", callbackId);
        // A null handler or null data is left out of the message rather than sent as JSON null;
        // quit and hideLoading are sent this way.
        if (handlerName != null)
            message.put("handlerName", handlerName);
        if (data != null)
            message.put("data", data);
        // The size must be taken before the wake-up url below: it is the index of the fetch script
        // the app evaluates next, and that script's callback receives the message.
        int asked = view.getEvaluatedScripts().size();
        // The bridge's wake-up url tells the app that a message is queued; the app replies by
        // evaluating a fetch script.
        view.getResourceClient().shouldOverrideUrlLoading(view, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        // Hands back the queue as a JSON array with one element, as the page's fetch would.
        view.getEvaluateCallback(asked).onReceiveValue(new JSONArray().put(message).toString());
        // Runs whatever the handler posted to the main looper before the caller checks the
        // results.
        idle();
        return callbackId;
    }

    /** Every answer the page got for this callback id, oldest first. */
    public List<Object> answers(String callbackId) throws JSONException {
        List<Object> answers = new ArrayList<Object>();
        for (String script : view.getEvaluatedScripts()) {
            if (script.startsWith(ANSWER)) {
                // Cutting off the prefix and the last two characters leaves the answer's JSON
                // object.
                JSONObject answer = new JSONObject(script.substring(ANSWER.length(), script.length() - 2));
                if (callbackId.equals(answer.getString("responseId")))
                    answers.add(answer.get("responseData"));
            }
        }
        return answers;
    }

    /** The last answer for this callback id, or null when none came. */
    public Object answer(String callbackId) throws JSONException {
        List<Object> answers = answers(callbackId);
        // The latest answer wins; a handler such as getConnectionInfo answers more than once under
        // the same id.
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** The scripts other than bridge answers that the app ran in the page (events, back(), ...). */
    public List<String> events() {
        List<String> events = new ArrayList<String>();
        for (String script : view.getEvaluatedScripts()) {
            // Drops bridge answers, queue fetches and the bridge setup script, which leaves what
            // the app dispatched to the page.
            if (!script.startsWith(ANSWER) && !script.startsWith("WebViewJavascriptBridge._fetchQueue")
                    && !script.contains("window.WebViewJavascriptBridge"))
                events.add(script);
        }
        return events;
    }

    /** The text of the app's last custom toast. */
    public static String toastText() {
        // The app's custom toast shows its text in a TextViewInfo view, so the text is read from
        // inside the toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TextViewInfo)).getText().toString();
    }

    public static void idle() {
        // Runs every task already due on the paused main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
