/*
 * Drives StatisticHandler directly and through page messages, then reads results back through the
 * statistic provider's device and event tables. The await helper polls because the collector's
 * worker threads do the storing. A single static dispatcher serves every request to the server. It
 * answers CONNECT with a TLS upgrade and answers each UUID's hardware check from that UUID's
 * future. Every other request is queued as an upload and answered with the next reply a test has
 * queued. Tests and server threads coordinate only through the static checks, checked, uploads and
 * replies structures, so these are filled and drained in request order.
 */
package com.quadavik.wlyzx;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.google.protobuf.ExtensionRegistryLite;
import com.kj.xanalytics.proto.XAnalytics;
import com.kj.xanalytics.proto.XAppInfo;
import com.kj.xanalytics.proto.XEventData;
import com.kj.xanalytics.proto.XEventType.AnalyticsEvent;
import com.kj.xnode.proto.XMessage;
import com.kj.xnode.proto.XType;
import com.quadavik.wlyzx.utils.StatisticHandler;
import com.raltevio.sdk.network.RequestEventBean;
import com.raltevio.sdk.statistic.StatisticCollectHandler;
import com.raltevio.sdk.statistic.StatisticContent.ValueType;
import com.raltevio.sdk.statistic.bean.CustomInfoBean;
import com.raltevio.sdk.statistic.bean.ShareDataBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Events stored through StatisticContentProvider, the timer's
 * protobuf batch POSTed to the statistics URL, the hardware check, cleaning and the UUID.
 * The statistics server is a MockWebServer reached through the JVM's default ProxySelector and a
 * CONNECT tunnel; its certificate for analytics.example is the build's test trust store. It speaks
 * TLS through Conscrypt, as the app's client does under Robolectric (with Conscrypt first among the
 * providers the JDK's own TLS fails to start).
 * The SDK's singletons outlive each test's Application: before the class and after each test the
 * collector's worker threads are stopped, so every app start gets one fresh worker, as a new
 * process would.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * These are the provider's device and event tables. The rows helper queries them, and the Y
     * flag and the event deletions are observed through them.
     */
    private static final Uri DEVICE = Uri.parse("content://com.quadavik.wlyzx.statistic/statistic_device");
    private static final Uri EVENT = Uri.parse("content://com.quadavik.wlyzx.statistic/statistic_event");
    /**
     * INFO is the event type passed to every handler call. HARD is the type number the hardware
     * event is stored under, used in selections such as "eventId=" + HARD.
     */
    private static final AnalyticsEvent INFO = AnalyticsEvent.EID_CAR_DEVICES_INFO;
    private static final int HARD = AnalyticsEvent.EID_CAR_DEVICES_HARD.getNumber();
    /**
     * This prefix is shared by the hardware-check path and the upload path, which is PATH +
     * "upload".
     */
    private static final String PATH = "/InforStatisticServiceTest/rest/webservice/";
    /**
     * Filled once in startServer. Without the registered extensions, the parsed data would not
     * expose them through getExtension or hasExtension.
     */
    private static final ExtensionRegistryLite REGISTRY = ExtensionRegistryLite.newInstance();
    /** The server's answer to each UUID's hardware check ("1" when a test gives none). */
    private static final Map<String, CompletableFuture<String>> checks = new ConcurrentHashMap<>();
    /**
     * Holds the UUIDs whose check has been answered, in answer order. The hardware test drains it
     * to learn when its own check was answered.
     */
    private static final BlockingQueue<String> checked = new LinkedBlockingQueue<>();
    /**
     * Holds every request that is neither CONNECT nor a hardware check, in arrival order, so
     * upload() can inspect each batch.
     */
    private static final BlockingQueue<RecordedRequest> uploads = new LinkedBlockingQueue<>();
    /**
     * Holds the answer for each pending upload, one per request. If no test adds one within 10 s,
     * the upload gets a 500.
     */
    private static final BlockingQueue<MockResponse> replies = new LinkedBlockingQueue<>();
    private static MockWebServer server;
    /**
     * Kept so that stopServer can restore the JVM's own selector.
     */
    private static ProxySelector systemProxies;

    @BeforeClass
    public static void startServer() throws Exception {
        // Registered before the first test, since every parse in the tests passes REGISTRY.
        XEventData.registerAllExtensions(REGISTRY);
        XAnalytics.registerAllExtensions(REGISTRY);
        stopCollector();
        server = httpsServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                // Answering CONNECT with peek() opens the tunnel, and TLS then starts on the same
                // socket.
                if ("CONNECT".equals(request.getMethod()))
                    return peek();
                if (path.startsWith(PATH + "getDeviceSystemByUUid/")) {
                    // The UUID is the last path segment, so PATH + "getDeviceSystemByUUid/abc"
                    // yields "abc".
                    String uuid = path.substring(path.lastIndexOf('/') + 1);
                    String answer = "1";
                    try {
                        // Blocks this server thread until a test completes the UUID's future, for
                        // at most 30 s. On a timeout or any failure the answer stays "1".
                        answer = check(uuid).get(30, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The UUID is added only once the answer is fixed, so a test that sees it in
                    // checked knows which response went out.
                    checked.add(uuid);
                    return new MockResponse().setBody(answer);
                }
                uploads.add(request);
                // The request is queued before waiting for a reply. This lets upload() examine the
                // batch while the dispatcher still holds its response, and the test then decides
                // success or failure by adding a reply.
                MockResponse reply = replies.poll(10, TimeUnit.SECONDS);
                return reply != null ? reply : new MockResponse().setResponseCode(500);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start();
        systemProxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Both http and https start with "http", so every web request goes to the mock
                // server as its proxy, and any other scheme connects directly.
                return Collections.singletonList(uri.getScheme().startsWith("http") ? server.toProxyAddress() : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * A server speaking TLS with the build's test certificate (for analytics.example and the OSS
     * bucket host), behind a CONNECT tunnel when its dispatcher answers CONNECT with peek().
     */
    static MockWebServer httpsServer() throws Exception {
        // The PKCS12 file the JVM trusts also provides the server's key and certificate, and one
        // password opens both the store and the key.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        // Conscrypt serves the server side too, matching the provider the app's client uses.
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(keyManagers.getKeyManagers(), null, null);
        MockWebServer https = new MockWebServer();
        // The true flag makes the server expect a CONNECT in plain HTTP before switching to TLS,
        // which is the tunnel the proxy selector produces.
        https.useHttps(tls.getSocketFactory(), true);
        // Without ALPN the connection is not offered HTTP/2, so the server's recorded requests
        // stay one per connection exchange.
        https.setProtocolNegotiationEnabled(false);
        return https;
    }

    @AfterClass
    public static void stopServer() throws IOException {
        ProxySelector.setDefault(systemProxies);
        // Completing every future releases any dispatcher thread still waiting on a check, so
        // shutdown does not hang on it.
        for (CompletableFuture<String> answer : checks.values())
            answer.complete("1");
        server.shutdown();
    }

    @After
    public void tearDown() throws Exception {
        // This releases a check the test left pending. If the future is already complete, for
        // example with "0", complete has no effect.
        check(StatisticHandler.getInstance().getUUID()).complete("1");
        stopCollector();
    }

    private static CompletableFuture<String> check(String uuid) {
        // computeIfAbsent yields one shared future per UUID, whichever asks first. A test can set
        // the answer before the app's request arrives, or after it.
        return checks.computeIfAbsent(uuid, k -> new CompletableFuture<String>());
    }

    /**
     * Stops the collector's loop and wakes its threads; without a database handler they store
     * nothing more and end before the next start.
     */
    private static void stopCollector() throws Exception {
        StatisticCollectHandler collector = StatisticCollectHandler.getInstance();
        // The field is cleared before stop(), so a thread that wakes afterwards finds no database
        // handler.
        Field db = StatisticCollectHandler.class.getDeclaredField("statisticDBHandler");
        db.setAccessible(true);
        db.set(collector, null);
        collector.stop();
        Field logs = StatisticCollectHandler.class.getDeclaredField("logs");
        logs.setAccessible(true);
        // The workers wait on the logs object, so notifyAll on it wakes them. Java requires
        // holding its monitor for that call, otherwise it throws IllegalMonitorStateException.
        Object lock = logs.get(collector);
        synchronized (lock) {
            lock.notifyAll();
        }
        // Polls at most 100 times, 10 ms apart, for a thread still inside TaskRunnable.run. After
        // about 1 s it returns anyway without failing.
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.toString(
                t.getStackTrace()).contains("StatisticCollectHandler$TaskRunnable.run")); i++)
            Thread.sleep(10);
    }

    private static List<ContentValues> rows(Uri table, String selection) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(table, null, selection, null, "id")) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The rows once there are exactly count of them (waits at most 10 s). */
    private static List<ContentValues> await(Uri table, String selection, int count) throws InterruptedException {
        // Polls every 50 ms, at most 200 times. The count must match exactly, so too many rows
        // also fail, and a count of 0 waits for deletion.
        for (int i = 0; i < 200 && rows(table, selection).size() != count; i++)
            Thread.sleep(50);
        List<ContentValues> rows = rows(table, selection);
        assertEquals(count, rows.size());
        return rows;
    }

    private static XAnalytics.XEvent.XEventDataExtension data(ContentValues event) throws Exception {
        // The data column holds the serialized extension wrapper, so the extension for each event
        // kind can be read back from it.
        return XAnalytics.XEvent.XEventDataExtension.parseFrom(event.getAsByteArray("data"), REGISTRY);
    }

    /** The next batch POSTed to the statistics URL after the main looper's timer ran for the time given. */
    private static XAnalytics.XEventMessageContent upload(Duration timer) throws Exception {
        // Advances the main looper's clock by the given time and runs whatever falls due, which
        // lets the app's timer fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(timer);
        RecordedRequest request = uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull("no upload", request);
        assertEquals("POST", request.getMethod());
        assertEquals(PATH + "upload", request.getPath());
        // A Host of analytics.example shows the request was addressed to that host and reached the
        // server through the tunnel.
        assertEquals("analytics.example", request.getHeader("Host"));
        return XMessage.Message.parseFrom(request.getBody().readByteArray(), REGISTRY).getContent()
                .getExtension(XAnalytics.eventContent);
    }

    private static CustomInfoBean custom(String key, String value, ValueType type) {
        CustomInfoBean bean = new CustomInfoBean();
        bean.setKey(key);
        bean.setValue(value);
        bean.setType(type);
        return bean;
    }

    @Test
    public void pageUserInfoAndStatisticsEventsLandAsRows() throws Exception {
        Page page = Page.open("file:///www/views/home.html");
        // Produces one device row: loginName becomes userName and companyNo becomes extData. The
        // flag stays N until an upload succeeds, as the timer test shows.
        page.send("setUserInfo", new JSONObject().put("loginName", "zhangsan").put("companyNo", "C01"));
        ContentValues device = await(DEVICE, null, 1).get(0);
        assertEquals("zhangsan", device.getAsString("userName"));
        assertEquals("C01", device.getAsString("extData"));
        assertEquals("N", device.getAsString("flag"));
        assertEquals("146", device.getAsString("appVersion"));
        assertEquals(Build.BRAND, device.getAsString("brand"));

        String json = "{\"sheetNo\":\"S1\",\"count\":2}";
        // With type 3, the data string is stored as a custom property of type TYPE_JSON. With type
        // 2 and no data, the event carries pageJumpData.
        page.send("statisticsEvent", new JSONObject().put("type", 3).put("eid", 7).put("data", json));
        page.send("statisticsEvent", new JSONObject().put("type", 2).put("eid", 8));
        List<ContentValues> events = await(EVENT, null, 2);
        // Event rows point to the device row through its id.
        assertEquals(device.getAsLong("id"), events.get(0).getAsLong("userId"));
        assertEquals(7, (int) events.get(0).getAsInteger("eventId"));
        XType.XProperty property = data(events.get(0)).getExtension(XEventData.customData).getProperties(0);
        assertEquals(XType.XValue.Type.TYPE_JSON, property.getValue().getType());
        assertEquals(json, property.getValue().getJsonValue());
        assertEquals(8, (int) events.get(1).getAsInteger("eventId"));
        assertTrue(data(events.get(1)).hasExtension(XEventData.pageJumpData));
    }

    @Test
    public void handlerCallsStoreEachKindWithItsExtension() throws Exception {
        StatisticHandler handler = StatisticHandler.getInstance();
        handler.onDeviceInfo("13800000000", "{}");
        // The events are sent only after the device row exists, since each event row references a
        // device row id.
        await(DEVICE, null, 1);
        RequestEventBean request = new RequestEventBean();
        request.setCode(404);
        request.setMessage("Not Found");
        request.setDuration(120);
        ShareDataBean share = new ShareDataBean();
        share.setPlatform("wechat");
        share.setContent("S1");
        share.setStatus(1);
        List<CustomInfoBean> everyType = new ArrayList<>();
        // Creates one property per ValueType, each with the value "12", in enum order.
        for (ValueType type : ValueType.values())
            everyType.add(custom(type.name(), "12", type));

        handler.onClickEvent(INFO);
        handler.onNetworkEvent(INFO, request);
        handler.onConnectEvent(INFO, "wifi");
        handler.onShareEvent(INFO, share);
        handler.onCustomEvent(INFO, everyType);
        // one number that does not parse drops the whole event
        handler.onCustomEvent(INFO, Arrays.asList(custom("ok", "1", ValueType.TYPE_STRING), custom("n", "1x", ValueType.TYPE_INTEGER)));
        handler.onPageStartEvent(INFO);
        handler.onPageEndEvent(INFO);

        // Seven calls would store a row, yet six rows are expected. The bad custom event is
        // dropped, and the page start and end yield the single pageJumpData row at index 5.
        List<ContentValues> events = await(EVENT, null, 6);
        // A click carries no data bytes.
        assertEquals(null, events.get(0).getAsByteArray("data"));
        XEventData.NetworkData network = data(events.get(1)).getExtension(XEventData.networkData);
        assertEquals(404, network.getErrorCode());
        assertEquals("Not Found", network.getErrorMessage());
        assertEquals(120, network.getDuration());
        assertEquals("wifi", data(events.get(2)).getExtension(XEventData.connectivityData).getType());
        XEventData.ShareData shared = data(events.get(3)).getExtension(XEventData.shareData);
        assertEquals("wechat|S1|1", shared.getPlatform() + "|" + shared.getContent() + "|" + shared.getStatus());
        List<XType.XProperty> properties = data(events.get(4)).getExtension(XEventData.customData).getPropertiesList();
        assertEquals(ValueType.values().length, properties.size());
        for (int i = 0; i < properties.size(); i++) {
            assertEquals(ValueType.values()[i].name(), properties.get(i).getKey());
            // Properties keep enum order, and each wire type number is the ordinal plus 1, so the
            // first ValueType has type number 1.
            assertEquals(i + 1, properties.get(i).getValue().getType().getNumber());
        }
        // The same "12" is converted according to its type. The numeric types give 12. The bool
        // type gives false. The string, bytes, message and JSON types keep the text "12".
        XType.XValue v = properties.get(0).getValue();
        assertEquals(12.0, v.getDoubleValue(), 0);
        assertEquals(12f, properties.get(1).getValue().getFloatValue(), 0);
        assertEquals(12L, properties.get(2).getValue().getInt64Value());
        assertEquals(12, properties.get(3).getValue().getInt32Value());
        assertFalse(properties.get(4).getValue().getBoolValue());
        assertEquals("12", properties.get(5).getValue().getStringValue());
        assertEquals("12", properties.get(6).getValue().getBytesValue().toStringUtf8());
        assertEquals("12", properties.get(7).getValue().getMessageValue().toStringUtf8());
        assertEquals("12", properties.get(8).getValue().getJsonValue());
        assertTrue(data(events.get(5)).hasExtension(XEventData.pageJumpData));
        // Every stored row keeps the event type the handler was called with.
        for (ContentValues event : events)
            assertEquals(INFO.getNumber(), (int) event.getAsInteger("eventId"));
    }

    @Test
    public void timerUploadsBatchFailureKeepsItSuccessDeletesIt() throws Exception {
        Page page = Page.open("file:///www/views/home.html");
        page.send("setUserInfo", new JSONObject().put("loginName", "lisi").put("companyNo", "C02"));
        ContentValues device = await(DEVICE, null, 1).get(0);
        page.send("statisticsEvent", new JSONObject().put("type", 3).put("eid", 7).put("data", "{\"a\":1}"));
        StatisticHandler.getInstance().onConnectEvent(INFO, "4g");
        List<ContentValues> events = await(EVENT, null, 2);

        // Five seconds of looper time are enough for the first batch. The dispatcher keeps this
        // request waiting until a reply is queued.
        XAnalytics.XEventMessageContent batch = upload(Duration.ofSeconds(5));
        assertEquals(1, batch.getSessionListCount());
        XAnalytics.XSession session = batch.getSessionList(0);
        assertEquals("lisi", session.getUsername());
        assertEquals(StatisticHandler.getInstance().getUUID(), session.getUuid());
        // The device row comes first as an INFO event carrying deviceData, followed by the two
        // stored events in id order.
        assertEquals(3, session.getEventListCount());
        XAnalytics.XEvent deviceEvent = session.getEventList(0);
        assertEquals(INFO.getNumber(), deviceEvent.getEventType());
        assertEquals((int) device.getAsInteger("timeStamp"), deviceEvent.getTimestamp());
        XEventData.DeviceData deviceData = deviceEvent.getData().getExtension(XEventData.deviceData);
        assertEquals(Build.BRAND + "|android|146|C02|" + session.getUuid(), deviceData.getBrand() + "|"
                + deviceData.getPlatform() + "|" + deviceData.getVersionCode() + "|" + deviceData.getExtData() + "|" + deviceData.getUuid());
        assertEquals(XAppInfo.AppCode.AC_LTMS, deviceData.getAppCode());
        int last = 0;
        for (int i = 0; i < events.size(); i++) {
            XAnalytics.XEvent event = session.getEventList(i + 1);
            assertEquals((int) events.get(i).getAsInteger("eventId"), event.getEventType());
            assertEquals((int) events.get(i).getAsInteger("timeStamp"), event.getTimestamp());
            // Each event's data bytes are sent exactly as stored in the data column.
            assertArrayEquals(events.get(i).getAsByteArray("data"), event.getData().toByteArray());
            // last ends as the newest event timestamp. The success reply echoes it as
            // lastTimestamp.
            last = Math.max(last, event.getTimestamp());
        }

        // This 500 answers the upload taken at the line above. The following sleep lets the app
        // handle the failure before the clock moves on.
        replies.add(new MockResponse().setResponseCode(500));
        Thread.sleep(1000); // the app reads the failure answer
        // Another minute of looper time triggers a retry. An identical batch shows that the
        // failure deleted nothing.
        assertEquals(batch, upload(Duration.ofMinutes(1)));
        // This success answers the retry. Afterwards every uploaded event is deleted and the
        // device row is flagged Y.
        replies.add(new MockResponse().setBody("{\"lastTimestamp\":" + last + "}"));
        await(EVENT, null, 0);
        await(DEVICE, "flag='Y'", 1);
    }

    @Test
    public void hardwareCheckStoresAndUploadsHardwareOnce() throws Exception {
        StatisticHandler handler = StatisticHandler.getInstance();
        String uuid = handler.getUUID();
        // Completed before any request, so this UUID's check answers "0". After that, a HARD event
        // row appears once the click is recorded.
        check(uuid).complete("0");
        handler.onDeviceInfo("13800000001", "");
        await(DEVICE, null, 1);
        handler.onClickEvent(INFO);
        await(EVENT, "eventId=" + HARD, 1);

        // the next start checks again and finds the stored hardware event
        checked.clear();
        handler.initUpload();
        String seen;
        do
            seen = checked.poll(10, TimeUnit.SECONDS);
        while (seen != null && !seen.equals(uuid));
        assertEquals(uuid, seen);
        // Gives the app time to act on the check answer before the timer upload.
        Thread.sleep(1000);

        List<XAnalytics.XEvent> hardware = new ArrayList<>();
        for (XAnalytics.XEvent event : upload(Duration.ofSeconds(5)).getSessionList(0).getEventListList())
            if (event.getData().hasExtension(XEventData.hardwareData))
                hardware.add(event);
        // The pending upload is answered with a failure so the stored rows remain. The last await
        // shows there is still exactly one HARD row.
        replies.add(new MockResponse().setResponseCode(500));
        // A second "0" answer must not add another hardware event, so exactly one is uploaded.
        assertEquals(1, hardware.size());
        assertEquals(HARD, hardware.get(0).getEventType());
        XEventData.HardwareData data = hardware.get(0).getData().getExtension(XEventData.hardwareData);
        assertEquals(Build.MODEL + "|" + Build.BRAND, data.getModel() + "|" + data.getBrand());
        await(EVENT, "eventId=" + HARD, 1);
    }

    @Test
    public void recordAddedAfterStopWaitsForTheNextStartsWorker() throws Exception {
        StatisticHandler handler = StatisticHandler.getInstance();
        handler.onDeviceInfo("13800000002", "");
        await(DEVICE, null, 1);
        // Stops the collector loop but leaves the handler usable, so the next record is added
        // while no worker loop runs.
        StatisticCollectHandler.getInstance().stop();
        handler.onDeviceInfo("13800000003", "");
        Thread.sleep(500);
        handler.init(RuntimeEnvironment.getApplication());
        handler.onClickEvent(INFO);
        // The record made after stop is stored only once init has started a new worker, and it is
        // the second device row.
        ContentValues device = await(DEVICE, null, 2).get(1);
        assertEquals("13800000003", device.getAsString("userName"));
        // The click event references this later device row.
        assertEquals(device.getAsLong("id"), await(EVENT, null, 1).get(0).getAsLong("userId"));
    }

    @Test
    public void nextStartKeepsUuidAndCleansRowsPastMaxDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("StatisticSpManager", Context.MODE_PRIVATE);
        StatisticHandler handler = StatisticHandler.getInstance();
        String uuid = handler.getUUID();
        assertFalse(uuid.isEmpty());
        // The UUID is also persisted in the StatisticSpManager preferences under the ".system.sys"
        // key.
        assertEquals(uuid, preferences.getString(".system.sys", null));
        int now = (int) (System.currentTimeMillis() / 1000);
        // Inserts two events, 11 and 9 days old. Each eventId holds its age in days, so the
        // surviving row shows which one was kept.
        for (int days : new int[]{11, 9}) {
            ContentValues event = new ContentValues();
            event.put("userId", 1);
            event.put("eventId", days);
            // Timestamps are in seconds, so 11 days gives now minus 950400.
            event.put("timeStamp", now - days * 24 * 60 * 60);
            app.getContentResolver().insert(EVENT, event);
        }

        // the statistics part of the next start, as ApplicationExt runs it
        handler.init(app);
        handler.initUpload();
        assertEquals(uuid, handler.getUUID());
        assertEquals(uuid, preferences.getString(".system.sys", null));
        // Only the 9-day-old row remains, so the cleaning at start removes rows older than a limit
        // between 9 and 11 days.
        assertEquals(9, (int) await(EVENT, null, 1).get(0).getAsInteger("eventId"));
    }
}
