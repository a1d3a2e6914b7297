/*
 * Wraps a shared StatisticManager so that app code can record analytics events and have the
 * packaged data posted to a collection server. init must run first: it fetches the manager and
 * registers the app code and the device and hardware event ids, and until then every public method
 * does nothing. initUpload then installs the callback that receives each packaged byte batch,
 * POSTs it with OkHttp and reports the outcome through uploadSuccess or uploadFailure, and it asks
 * the server whether this device's hardware record exists. Page tracking keeps the last started
 * event and the last ended page id between calls.
 */
package com.quadavik.wlyzx.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.quadavik.wlyzx.beans.StatisticBean;
import com.kj.xanalytics.proto.XAppInfo;
import com.kj.xanalytics.proto.XEventType.AnalyticsEvent;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.raltevio.sdk.network.RequestEventBean;
import com.raltevio.sdk.statistic.StatisticManager;
import com.raltevio.sdk.statistic.StatisticManagerCallback;
import com.raltevio.sdk.statistic.bean.CustomInfoBean;
import com.raltevio.sdk.statistic.bean.NetworkDataBean;
import com.raltevio.sdk.statistic.bean.ShareDataBean;
import com.raltevio.sdk.utils.GsonUtil;
import com.raltevio.sdk.utils.LogUtil;
import com.raltevio.sdk.utils.NumberUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 数据收集类
 *
 */
public class StatisticHandler {

    private static final String TAG = "StatisticHandler";
    /**
     * Batches arrive as raw bytes, so the request body is typed as a generic binary stream.
     */
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/octet-stream;charset=utf-8");
    /**
     * Connect, read and write each get their own 60-second limit.
     */
    private static final int TIME_OUT_SEC = 60;
    /**
     * The hardware check treats only a body exactly equal to this string as meaning the record is
     * present, so "0" or "1\n" both start a new hardware upload.
     */
    private static final String CODE_SUCCESS = "1";
    public static final String STATISTIC_CHECK_HARDWARE = "https://analytics.example/InforStatisticServiceTest/rest/webservice/getDeviceSystemByUUid";
    static final String STATISTIC_UPLOAD = "https://analytics.example/InforStatisticServiceTest/rest/webservice/upload";
    private StatisticManager mStatisticManager;
    /**
     * Holds the number of the last page event that ended and is passed with the next page start.
     * It starts at 0, so the first start reports 0.
     */
    private static int mCurrentPageId = 0;
    /**
     * Holds the most recent event given to onPageStartEvent; onPageEndEvent acts only when it is
     * called with this same event.
     */
    private AnalyticsEvent mStartPageEvent;
    /**
     * Built once, when the class loads, from the external storage root at that moment.
     */
    private static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/T6";
    private static final String CACHE_DIR = BASE_DIR + "/Cache";

    /**
     * Private, so the holder below creates the only instance.
     */
    private StatisticHandler() {

    }

    /**
     * The nested class is initialized on the first getInstance call, so the instance is created
     * lazily, and JVM class-initialization rules make that creation happen once even across
     * threads.
     */
    private static class SingletonHolder {
        static final StatisticHandler INSTANCE = new StatisticHandler();
    }

    public static StatisticHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must be called before initUpload and before any recording method, because each of those
     * checks mStatisticManager for null and otherwise does nothing.
     */
    public void init(@NonNull Context context) {
        mStatisticManager = StatisticManager.getInstance();
        mStatisticManager.init(context, "", false);
        // The listener tells the manager which app code and which event ids to use for device and
        // hardware records; all three are fixed enum constants.
        mStatisticManager.setRequestListaner(new StatisticManager.EventIdRequestListener() {

            /**
             * 项目对应的应用代码
             */
            @Override
            public XAppInfo.AppCode appName() {
                return XAppInfo.AppCode.AC_LTMS;
            }

            /**
             * 每个项目设备信息对应的EID
             */
            @Override
            public int deviceEventId() {
                return AnalyticsEvent.EID_CAR_DEVICES_INFO.getNumber();
            }

            /**
             * 每个项目硬件信息收集的EID
             */
            @Override
            public int hardwareEventId() {
                return AnalyticsEvent.EID_CAR_DEVICES_HARD.getNumber();
            }

        });
    }

    /**
     * Builds a new client on every call, applying the same 60-second limit to each phase.
     */
    private OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(TIME_OUT_SEC, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(TIME_OUT_SEC, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(TIME_OUT_SEC, TimeUnit.SECONDS);
        return okHttpClient;
    }

    /**
     * Does nothing if init has not run. Otherwise it starts the manager's upload and registers the
     * batch callback, and only then sends the hardware check, so the callback is already
     * registered before that check's response can arrive.
     */
    public void initUpload() {
        LogUtil.d(TAG, "initUpload");
        // 初始化数据收集
        if (mStatisticManager != null) {
            //开启数据收集
            mStatisticManager.initDataUpload();
            //设置数据收集上传回调（数据封装完之后的回调）
            mStatisticManager.setStatisticAgentCallbackListener(new StatisticManagerCallback() {
                @Override
                public void onUpload(byte[] bytes) {
                    // A null batch is ignored and does not call uploadFailure.
                    if (bytes != null){
                        LogUtil.d(TAG, "onUpload: length=" + NumberUtil.formatFileSize(bytes.length));//上传数据
                        // An exception while building or enqueueing the request is only logged;
                        // uploadFailure is not called for it.
                        try {
                            OkHttpClient okHttpClient = getOkHttpClient();
                            RequestBody requestBody = RequestBody.create(CONTENT_TYPE, bytes);
                            Request request = new Request.Builder()
                                    .url(STATISTIC_UPLOAD)
                                    .post(requestBody)
                                    .build();
                            Call call = okHttpClient.newCall(request);
                            // enqueue runs the request asynchronously, so onUpload returns before
                            // the outcome is known, and the callbacks below run on an OkHttp
                            // background thread.
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    LogUtil.e(TAG, "onUpload: onFailure: s=" + e.getMessage());
                                    uploadFailure();
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    // Each response reports exactly one outcome. uploadSuccess is
                                    // called only on the early return below; every other path
                                    // calls uploadFailure, including a non-2xx code, a null body,
                                    // a null parse result or any exception.
                                    if (response != null){
                                        try {
                                            int code = response.code();
                                            LogUtil.i(TAG, "onUpload: onResponse: code=" + code);
                                            // Integer division groups status codes by class: 200
                                            // and 204 give 2 and count as success, while 304 gives
                                            // 3 and 500 gives 5.
                                            if (code / 100 == 2) {
                                                ResponseBody body = response.body();
                                                if (body != null) {
                                                    String result = body.string();
                                                    LogUtil.i(TAG, "onUpload: onResponse: result=" + result);
                                                    // If parsing the JSON reply yields null or throws,
                                                    // control falls through to uploadFailure instead of
                                                    // the return.
                                                    StatisticBean statisticBean = GsonUtil.fromJson(result, StatisticBean.class);
                                                    if (statisticBean != null) {
                                                        int lastTimestamp = statisticBean.getLastTimestamp();  //返回当前最后一条数据时间//上传成功返回时间戳
                                                        uploadSuccess(lastTimestamp);
                                                        return;
                                                    }
                                                }
                                            } else {
                                                // Closes the unread body of a non-2xx response
                                                // before falling through to uploadFailure.
                                                response.body().close();
                                            }
                                        }catch (Exception e){
                                            LogUtil.e(TAG, "onResponse: e=" + e.getMessage());
                                        }

                                    }
                                    uploadFailure();
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.e(TAG, "onUpload: e=" + e.getMessage());
                        }
                    }
                }
            });

            //检查服务端是否已有该设备的硬件信息
            checkHardwareInfo();
        }
    }

    /**
     * Sends a GET to the check URL with the device UUID appended as the last path segment; before
     * init the UUID is empty and the URL ends in a bare slash. A network failure, a non-2xx code
     * or a null body is only logged, so no hardware record is sent in that run.
     */
    private void checkHardwareInfo() {
        try {
            String uuid = "";
            if (mStatisticManager != null) {
                uuid = mStatisticManager.getUUID();
            }
            OkHttpClient okHttpClient = getOkHttpClient();
            Request request = new Request.Builder()
                    .url(STATISTIC_CHECK_HARDWARE + "/" + uuid)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtil.e(TAG, "checkHardwareInfo: onFailure: e=" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    LogUtil.d(TAG, "checkHardwareInfo: onResponse");
                    if (response != null) {
                        int code = response.code();
                        LogUtil.i(TAG, "checkHardwareInfo: onResponse: code=" + code);
                        if (code / 100 == 2) {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                // string() reads the whole reply and closes the body, so this path
                                // needs no separate close.
                                String body = responseBody.string();
                                LogUtil.i(TAG, "checkHardwareInfo: onResponse: body=" + body);
                                //如果不含有该车机的硬件数据，调用onHardwareEvent() 方法
                                if (!CODE_SUCCESS.equals(body) && mStatisticManager != null) {
                                    mStatisticManager.onHardwareEvent();  //收集并上传硬件信息
                                }
                            }
                        } else {
                            // Non-2xx bodies are closed unread.
                            response.body().close();
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "checkHardwareInfo: e=" + e.getMessage());
        }
    }

    /**
     * Returns "" before init instead of null, so callers always get a non-null string.
     */
    public String getUUID() {
        if (mStatisticManager != null) {
            return mStatisticManager.getUUID();
        }
        return "";
    }

    //////////////////////////////////////////////////////////////////////////数据收集///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 处理传入的数据收集信息
     *
     * @param jsonObject          数据收集相关数据
     */
    public void handStatisticData(JSONObject jsonObject) {
        // Like every recording method below, a call made before init is dropped, not queued.
        if (mStatisticManager != null) {
            mStatisticManager.handStatisticData(jsonObject);
        }
    }

    /**
     * 设备登录（初始化）
     *
     * @param mobile      手机号
     * @param companyName 公司名称
     */
    public void onDeviceInfo(String mobile, String companyName) {
        if (mStatisticManager != null) {
            mStatisticManager.onDeviceInfo(mobile, companyName);//初始化设备信息表
        }
    }

    /**
     * 记录onEvent事件
     *
     * @param event            事件Id
     * @param value            事件携带的数据
     */
    private void onEvent(AnalyticsEvent event, byte[] value) {
        // A null event is dropped, while value may be null, as onClickEvent passes.
        if (mStatisticManager != null && event != null) {
            mStatisticManager.onEvent(event.getNumber(), value);
        }
    }

    /**
     * 点击事件记录（主动收集）
     *
     * @param event 事件Id
     */
    public void onClickEvent(AnalyticsEvent event) {
        // Click events carry no payload.
        onEvent(event, null);
    }

    /**
     * 网络请求事件记录
     *
     * @param event            事件Id
     * @param eventBean  数据
     */
    public void onNetworkEvent(AnalyticsEvent event, RequestEventBean eventBean) {
        // Copies only code, message and duration into a NetworkDataBean, so no other field of
        // RequestEventBean is recorded.
        if (mStatisticManager != null && event != null && eventBean != null) {
            NetworkDataBean bean = new NetworkDataBean();
            bean.setCode(eventBean.getCode());
            bean.setMessage(eventBean.getMessage());
            bean.setDuration(eventBean.getDuration());
            mStatisticManager.onNetworkEvent(event.getNumber(), bean);
        }
    }

    /**
     * 车机与App连接、蓝牙连接、网络连接
     *
     * @param event            事件Id
     * @param connectInfo            数据
     */
    public void onConnectEvent(AnalyticsEvent event, String connectInfo) {
        // connectInfo is not checked and is passed on even when null.
        if (mStatisticManager != null && event != null) {
            mStatisticManager.onConnectEvent(event.getNumber(), connectInfo);
        }
    }

    /**
     * 分享事件记录
     *
     * @param event  分享事件Id
     * @param shareData 数据
     */
    public void onShareEvent(AnalyticsEvent event, ShareDataBean shareData) {
        if (mStatisticManager != null && event != null && shareData != null) {
            mStatisticManager.onShareEvent(event.getNumber(), shareData);
        }
    }

    /**
     * 自定义事件记录
     *
     * @param event          事件Id
     * @param customInfoData 自定义
     */
    public void onCustomEvent(AnalyticsEvent event, List<CustomInfoBean> customInfoData) {
        // The list is passed on unchecked, so a null or empty list still records the event.
        if (mStatisticManager != null && event != null) {
            mStatisticManager.onCustomEvent(event.getNumber(), customInfoData);
        }
    }

    /**
     * 页面事件开始记录
     *
     * @param event 事件Id
     */
    public void onPageStartEvent(AnalyticsEvent event) {
        // Remembers this event for the matching end call and sends the previously ended page id
        // with it; for example, after page event 12 ends, starting event 15 sends (15, 12).
        if (mStatisticManager != null && event != null) {
            mStartPageEvent = event;
            mStatisticManager.onPageStartEvent(event.getNumber(), mCurrentPageId);
        }
    }

    /**
     * 页面事件结束记录
     *
     * @param event 事件Id
     */
    public void onPageEndEvent(AnalyticsEvent event) {
        // Comparing references works because AnalyticsEvent constants are enum values. An end for
        // any other event is ignored, but a repeated end for the same event still matches, because
        // mStartPageEvent is never cleared.
        if (mStatisticManager != null && event != null && mStartPageEvent == event) {
            mStatisticManager.onPageEndEvent(event.getNumber());
            // The ended page's number becomes the previous-page id sent with the next start call.
            mCurrentPageId = event.getNumber();
        }
    }

    /**
     * @return String 缓存路径文件夹，失败时返回空字符串
     */
    public String getCachePath() {
        // Returns CACHE_DIR whenever createPath does not throw, even if mkdirs returned false; it
        // returns "" only when an exception is raised.
        try {
            createPath(CACHE_DIR);
            return CACHE_DIR;
        } catch (Exception e) {
            LogUtil.e(TAG, "getRandomImagePath: e=" + e.getMessage());
        }
        return "";
    }

    /**
     * @param path 要创建的文件夹路径
     */
    private static void createPath(String path) {
        // Nothing is created when the folder already exists. Otherwise BASE_DIR is made first and
        // then the target, and each mkdirs result is only logged.
        File file = new File(path);
        boolean exists = file.exists();
        boolean isOk;
        if (!exists) {
            File baseDir = new File(BASE_DIR);
            if (!baseDir.exists()) {
                isOk = baseDir.mkdirs();
                LogUtil.i(TAG, "createPath: /LCKC isOk=" + isOk);
            }
            isOk = file.mkdirs();
            LogUtil.i(TAG, "createPath: " + path + " isOk=" + isOk);
        }
    }

}
