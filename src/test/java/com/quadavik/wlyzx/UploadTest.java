package com.quadavik.wlyzx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The page's Base64 file goes to OSS with a PutObject over HTTPS. The OSS host is played by
 * a server on this machine with the build's test certificate, reached through a CONNECT tunnel of
 * the JVM's default ProxySelector.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Test
    public void pickUpUploadPutsDecodedFileIntoPagesBucket() throws Exception {
        MockWebServer oss = StatisticsTest.httpsServer();
        oss.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "CONNECT".equals(request.getMethod()) ? peek() : new MockResponse();
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        oss.start();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", oss.getPort()));
        ProxySelector original = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getHost().endsWith(".aliyuncs.com") ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            byte[] photo = "运单签收照片\u0000\u00ff".getBytes("UTF-8");
            Page page = Page.open("file:///www/views/home.html");
            page.send("pickUpUpload", new JSONObject().put("region", "oss-cn-hangzhou")
                    .put("accessKeyId", "pageKeyId").put("accessKeySecret", "pageSecret")
                    .put("bucket", "wlyzx-sign").put("fileName", "sheet/8001.jpg")
                    .put("fileBase", Base64.getEncoder().encodeToString(photo)));

            RecordedRequest put = oss.takeRequest(30, TimeUnit.SECONDS);
            if ("CONNECT".equals(put.getMethod()))
                put = oss.takeRequest(30, TimeUnit.SECONDS);
            assertEquals("PUT /sheet/8001.jpg HTTP/1.1", put.getRequestLine());
            assertEquals("wlyzx-sign.oss-cn-hangzhou.aliyuncs.com", put.getHeader("Host"));
            assertTrue(put.getHeader("Authorization").startsWith("OSS pageKeyId:"));
            assertArrayEquals(photo, put.getBody().readByteArray());
        } finally {
            ProxySelector.setDefault(original);
            oss.shutdown();
        }
    }
}
