/*
 * Robolectric tests of the JavaScript bridge on the home page: messages from the page reach native
 * handlers by name, or the default handler when no name is given, and replies come back by
 * callback id.
 */
package com.quadavik.wlyzx;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.XWalkView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void handlerByNameAndDefaultHandlerAnswerTheirCallbacks() throws Exception {
        Page page = Page.open("file:///www/views/home.html");
        String compress = page.send("dataCompress", "abc");
        // A null handler name sends the message to the default handler, which replies with a fixed
        // text.
        String unnamed = page.send(null, new JSONObject().put("x", 1));
        assertEquals("YWJj", page.answer(compress));
        assertEquals("Response for message from ObjC!", page.answer(unnamed));
    }

    @Test
    public void oneFetchCarriesSeveralMessagesAndOnlyKnownHandlersWithCallbackIdsAnswer() throws Exception {
        Page page = Page.open("file:///www/views/home.html");
        XWalkView view = page.view;
        int asked = view.getEvaluatedScripts().size();
        // The page announces queued messages by loading this URL; the bridge then evaluates
        // _fetchQueue() and reads its result.
        view.getResourceClient().shouldOverrideUrlLoading(view, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        assertEquals("WebViewJavascriptBridge._fetchQueue();", view.getEvaluatedScripts().get(asked));
        view.getEvaluateCallback(asked).onReceiveValue(new JSONArray()
                .put(new JSONObject().put("handlerName", "noSuchHandler").put("callbackId", "a").put("data", "x"))
                .put(new JSONObject().put("handlerName", "dataCompress").put("data", "x"))
                .put(new JSONObject().put("handlerName", "dataCompress").put("callbackId", "c").put("data", "abc"))
                .toString());
        Page.idle();
        // Of the three messages only the last has both a known handler and a callbackId, so one
        // reply script is added after the fetch script.
        assertEquals(asked + 2, view.getEvaluatedScripts().size());
        assertEquals("YWJj", page.answer("c"));
    }
}
