package com.quadavik.wlyzx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void handlerByNameAndDefaultHandlerAnswerTheirCallbacks() throws Exception {
        Page page = Page.open("file:///www/views/home.html");
        String compress = page.send("dataCompress", "abc");
        String unnamed = page.send(null, new JSONObject().put("x", 1));
        assertEquals("YWJj", page.answer(compress));
        assertEquals("Response for message from ObjC!", page.answer(unnamed));
    }
}
