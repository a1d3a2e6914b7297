/*
 * Singleton entry point that turns app events into analytics records: init wires the database and
 * collect handlers, sets the storage choice and loads any stored device id, and initDataUpload
 * then sets up the upload handler and creates the id if none was found. The typed event methods
 * build protobuf messages, wrap each as an extension of XEventDataExtension, and pass the
 * serialized bytes through onEvent to the collect handler. Page start and end calls share one
 * PageJumpDataBean and several timing fields to work out how long a page stayed open. init must
 * run before any event method and before initDataUpload, since both rely on the context, the
 * storage choice and the collect handler it sets.
 */
package com.raltevio.sdk.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.kj.xanalytics.proto.XAnalytics;
import com.kj.xanalytics.proto.XAppInfo;
import com.kj.xanalytics.proto.XEventData;
import com.kj.xnode.proto.XType;
import com.raltevio.sdk.statistic.bean.CustomInfoBean;
import com.raltevio.sdk.statistic.bean.NetworkDataBean;
import com.raltevio.sdk.statistic.bean.PageJumpDataBean;
import com.raltevio.sdk.statistic.bean.ShareDataBean;
import com.raltevio.sdk.statistic.db.StatisticDBHandler;
import com.raltevio.sdk.utils.DateUtil;
import com.raltevio.sdk.utils.FileUtil;
import com.raltevio.sdk.utils.LogUtil;
import com.raltevio.sdk.utils.StringUtil;
import com.raltevio.sdk.utils.ThreadPool;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * The synchronized methods share this instance's lock, so page timing fields and handler
 * references change under it. The unsynchronized encoders only build bytes before entering the
 * synchronized onEvent.
 */
public class StatisticManager {
    private static final String TAG = "StatisticManager";
    /**
     * Suffix added to the caller's path in init; for path "/sdcard/app", getPath returns
     * "/sdcard/app/data".
     */
    private static final String DB_DIR = "/data";
    /**
     * Used twice: as the file name under external storage and as the SharedPreferences key, so
     * both storage modes share this one constant.
     */
    private static final String FILE_UUID = ".system.sys";
    /**
     * Fallback event ids that getDeviceId and getHardwareId return when no EventIdRequestListener
     * is set.
     */
    private static final int CODE_DEVICE = 0x4010004;
    private static final int CODE_HARDWARE = 0x4010005;
    private static final String SP_NAME = "StatisticSpManager";

    private Context mContext;
    private StatisticCollectHandler mCollectHandler;
    private StatisticUploadHandler mUploadHandler;
    /**
     * One bean reused across page visits. It is cleared only when a different page starts, so
     * repeated starts of the same page add their durations into it.
     */
    private PageJumpDataBean mPageJumpBean = new PageJumpDataBean();
    private EventIdRequestListener mRequestListener;
    private StatisticManagerCallback mCallbackListener;
    /**
     * True when the latest onPageStartEvent repeated the page already current. It decides whether
     * the end event adds to the stored duration or replaces it.
     */
    private boolean mIsLastPage = false;
    /**
     * Starts at 0, so a first onPageStartEvent with id 0 is treated as a repeat of the current
     * page.
     */
    private int mCurrentPageId;
    /**
     * Wall-clock milliseconds of the latest page start; end events subtract it to get the length
     * of the stay.
     */
    private long mResumeTime;

    private String mUuid;
    private String mPath;
    /**
     * Set in init and read by readUUID and checkUUID, so it must be set before either picks where
     * the id lives.
     */
    private boolean stoargeUUIDinSdCard;

    private StatisticManager() {
    }

    public static StatisticManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that happen only once.
     */
    private static class SingletonHolder {
        static final StatisticManager INSTANCE = new StatisticManager();
    }


    /**
     * 初始化
     *
     * @param context       安卓上下文
     * @param path          sdcard 上的存储路径
     * @param stoargeUUIDinSdCard 是否存储在 sdcard 上
     */
    public synchronized void init(@NonNull Context context, String path, boolean stoargeUUIDinSdCard) {
        // mContext must be set before readUUID below, because getUUIDFromSp returns "" while it is
        // null.
        mContext = context;

        this.stoargeUUIDinSdCard = stoargeUUIDinSdCard;

        // An empty path leaves mPath as "". Otherwise the directory created is path itself, while
        // mPath stores path plus the DB_DIR suffix.
        if (StringUtil.emptyString(path)) {
            mPath = "";
        } else {
            mPath = path + DB_DIR;
            boolean isOk = FileUtil.createDirectory(path);
            LogUtil.d(TAG, "init: isOk=" + isOk);
        }

        // 初始化数据库存储处理器
        StatisticDBHandler.getInstance().init(context);

        // 初始化本地信息采集处理器
        mCollectHandler = StatisticCollectHandler.getInstance();
        // mCollectHandler is assigned only here. onEvent, onDeviceInfo and the page end events
        // call it without a null check, so they throw NullPointerException if used before init.
        mCollectHandler.init(context);

        // 读取 UUID
        try {
            // This only loads an existing id; creating one is left to checkUUID in initDataUpload.
            // A read failure is logged and does not stop init.
            readUUID();
        } catch (Exception e) {
            LogUtil.e(TAG, "init: e=" + e.getMessage());
        }
    }

    /**
     * 初始化数据解析处理器等操作
     */
    public synchronized void initDataUpload() {
        // 初始化数据上传处理器
        mUploadHandler = StatisticUploadHandler.getInstance();
        mUploadHandler.initUpload();
        // The listener field is read when data arrives, not when this handler is registered, so
        // setStatisticAgentCallbackListener may be called before or after initDataUpload. With no
        // listener or null data, the bytes are dropped.
        mUploadHandler.setCallbackListener(new StatisticUploadHandler.CallbackListener() {
            @Override
            public void onData(byte[] data) {
                LogUtil.d(TAG, "onData");

                if (mCallbackListener != null && data != null) {
                    mCallbackListener.onUpload(data);
                }
            }
        });

        // 生成并读取 UUID
        try {
            // Runs after init's readUUID, so a stored id is kept and a new one is made only when
            // none was found.
            checkUUID();
        } catch (Exception e) {
            LogUtil.e(TAG, "initDataUpload: e=" + e.getMessage());
        }
    }

    /**
     * 初始化 UUID
     *
     * @throws Exception
     */
    private void checkUUID() throws Exception {
        // mUuid is assigned before it is written out. If creating or writing the file throws, the
        // new id is still used in memory for this run, but it is not saved and the exception
        // reaches initDataUpload's catch.
        if (StringUtil.emptyString(mUuid)) {
            if (stoargeUUIDinSdCard) {
                File file = new File(Environment.getExternalStorageDirectory(), FILE_UUID);
                mUuid = StringUtil.getUUID(mContext);
                // createNewFile returns false when the file already exists; the content is written
                // either way.
                boolean isOk = file.createNewFile();
                LogUtil.d(TAG, "initUUID: isOk=" + isOk);
                FileUtil.setFileContent(file.getPath(), mUuid);
            } else {
                mUuid = StringUtil.getUUID(mContext);
                saveUUIDToSp(mUuid);
            }
        }

        LogUtil.i(TAG, "initUUID: uuid=" + mUuid);
    }

    private void readUUID() {
        // In external-storage mode a missing file leaves mUuid unchanged, so checkUUID will
        // generate one later.
        if (stoargeUUIDinSdCard) {
            File file = new File(Environment.getExternalStorageDirectory(), FILE_UUID);
            if (file.exists()) {
                mUuid = FileUtil.getFileContent(file.getPath());
            }
        } else {
            mUuid = getUUIDFromSp();
        }
    }

    /**
     * 数据处理
     *
     * @param object 配置参数
     */
    public synchronized void handStatisticData(JSONObject object) {
        // Does nothing until initDataUpload has assigned mUploadHandler.
        if (mUploadHandler != null) {
            mUploadHandler.startUpload(object);
        }
    }

    /**
     * 硬件信息事件（数据库中尚无记录时才添加）
     */
    public void onHardwareEvent() {
        try {
            // The database count and the possible insert are wrapped in a task handed to
            // ThreadPool, so the calling method does not wait on the query itself.
            ThreadPool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    StatisticDBHandler handler = StatisticDBHandler.getInstance();
                    int num = handler.getEventCountByEventId(getHardwareId());
                    // A zero count means no event with the hardware id is stored yet, so the
                    // device snapshot is recorded once; any existing row suppresses it.
                    if (num == 0) {
                        addHardwareEvent();
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "onHardwareEvent: e=" + e.getMessage());
        }
    }

    private void addHardwareEvent() {
        // Each Build field passes through StringUtil.safeString before reaching the builder,
        // because generated protobuf string setters throw NullPointerException on null.
        XEventData.HardwareData hardwareData = XEventData.HardwareData.newBuilder()
                .setHardware(StringUtil.safeString(Build.HARDWARE))
                .setBoard(StringUtil.safeString(Build.BOARD))
                .setBrand(StringUtil.safeString(Build.BRAND))
                .setCpuAbi(StringUtil.safeString(Build.CPU_ABI))
                .setCpuAbi2(StringUtil.safeString(Build.CPU_ABI2))
                .setDevice(StringUtil.safeString(Build.DEVICE))
                .setDeviceId(StringUtil.safeString(Build.ID))
                .setDisplay(StringUtil.safeString(Build.DISPLAY))
                .setFingerprint(StringUtil.safeString(Build.FINGERPRINT))
                .setHost(StringUtil.safeString(Build.HOST))
                .setManufacture(StringUtil.safeString(Build.MANUFACTURER))
                .setModel(StringUtil.safeString(Build.MODEL))
                .setProduct(StringUtil.safeString(Build.PRODUCT))
                .setRadio(StringUtil.safeString(Build.RADIO))
                .setSerial(StringUtil.safeString(Build.SERIAL))
                .setUser(StringUtil.safeString(Build.USER))
                .build();
        // The same getHardwareId value used for the count lookup becomes the event id. If a
        // listener supplies its own id, the check and the insert therefore stay in step.
        XAnalytics.XEvent.XEventDataExtension extension = XAnalytics.XEvent.XEventDataExtension.newBuilder().setExtension(XEventData.hardwareData, hardwareData).build();
        onEvent(getHardwareId(), extension.toByteArray());
    }


    /**
     * 添加事件上传数据
     *
     * @param eventId 事件 ID
     */
    public synchronized void onEvent(int eventId) {
        // A null data array records an event that carries only its id.
        onEvent(eventId, null);
    }

    /**
     * 添加事件上传数据
     *
     * @param eventId 事件 ID
     * @param data    事件信息
     */
    public synchronized void onEvent(int eventId, byte[] data) {
        LogUtil.d(TAG, "onEvent");

        // Every typed event method ends here with serialized bytes, which are handed to the
        // collect handler together with the id.
        mCollectHandler.addEventInfo(eventId, data);
    }

    /**
     * 添加设备信息（主要是关联登录后的客户标记）
     *
     * @param mobile  登录后的客户手机号
     * @param extData 其他信息（json 格式）
     */
    public synchronized void onDeviceInfo(String mobile, String extData) {
        // An empty mobile is replaced with "0" before being stored with extData.
        mCollectHandler.addDeviceInfo(StringUtil.emptyString(mobile) ? "0" : mobile, extData);
    }

    /**
     * 网络事件
     *
     * @param eventId 事件 code
     * @param bean    数据
     */
    public void onNetworkEvent(int eventId, NetworkDataBean bean) {
        // A null bean records nothing. An exception while building or serializing is logged, and
        // the event is dropped.
        if (bean != null) {
            try {
                XEventData.NetworkData networkData = XEventData.NetworkData.newBuilder()
                        .setDuration(bean.getDuration())
                        .setErrorCode(bean.getCode())
                        .setErrorMessage(StringUtil.safeString(bean.getMessage()))
                        .build();

                XAnalytics.XEvent.XEventDataExtension extension = XAnalytics.XEvent.XEventDataExtension.newBuilder()
                        .setExtension(XEventData.networkData, networkData)
                        .build();
                if (extension != null) {
                    onEvent(eventId, extension.toByteArray());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "onNetworkEvent: e=" + e.getMessage());
            }
        }
    }

    /**
     * 连接事件
     *
     * @param eventId 事件 code
     * @param status  事件状态
     */
    public void onConnectEvent(int eventId, String status) {
        try {
            // An empty status records nothing; a non-empty one becomes the type field of the
            // connectivity message.
            if (!StringUtil.emptyString(status)) {
                XEventData.ConnectivityData connectivityData = XEventData.ConnectivityData.newBuilder()
                        .setType(status).build();

                XAnalytics.XEvent.XEventDataExtension extension = XAnalytics.XEvent.XEventDataExtension.newBuilder()
                        .setExtension(XEventData.connectivityData, connectivityData).build();
                if (connectivityData != null) {
                    onEvent(eventId, extension.toByteArray());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "onConnectEvent: e=" + e.getMessage());
        }
    }

    /**
     * 第三方分享
     *
     * @param eventId 事件 code
     * @param bean    内容
     */
    public void onShareEvent(int eventId, ShareDataBean bean) {
        // The bean's fields go to the builder exactly as returned. Any exception while building is
        // logged, and no event is recorded.
        if (bean != null) {
            try {
                XEventData.ShareData shareData = XEventData.ShareData.newBuilder()
                        .setPlatform(bean.getPlatform())
                        .setContent(bean.getContent())
                        .setStatus(bean.getStatus())
                        .build();

                XAnalytics.XEvent.XEventDataExtension extension = XAnalytics.XEvent.XEventDataExtension.newBuilder()
                        .setExtension(XEventData.shareData, shareData)
                        .build();
                if (extension != null) {
                    onEvent(eventId, extension.toByteArray());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "onShareEvent: e=" + e.getMessage());
            }
        }
    }

    /**
     * 自定义事件事件
     *
     * @param eventId 事件 ID
     * @param data    自定义数据
     */
    public void onCustomEvent(int eventId, List<CustomInfoBean> data) {
        try {
            // A null or empty list records nothing. A list whose entries are all skipped still
            // records an event whose custom message has no properties.
            if (data != null && data.size() > 0) {
                XEventData.CustomData.Builder builder = XEventData.CustomData.newBuilder();
                for (CustomInfoBean bean : data) {
                    if (bean != null) {
                        String key = bean.getKey();
                        Object value = bean.getValue();
                        // Entries with a null value, an empty key, or a value whose toString is
                        // empty are skipped silently.
                        if (value != null && !StringUtil.emptyString(key) && !StringUtil.emptyString(value.toString())) {
                            XType.XValue xValue = null;

                            // bean.getType() decides how value.toString() is parsed. A parse
                            // failure, such as Integer.parseInt("3.5") for TYPE_INTEGER, throws
                            // NumberFormatException; the outer catch logs it and drops the whole
                            // event, valid entries included.
                            switch (bean.getType()) {
                                case TYPE_DOUBLE: {
                                    xValue = XType.XValue.newBuilder()
                                            .setType(XType.XValue.Type.TYPE_DOUBLE)
                                            .setDoubleValue(Double.parseDouble(value.toString()))
                                            .build();
                                    break;
                                }
                                case TYPE_FLOAT: {
                                    xValue = XType.XValue.newBuilder()
                                            .setType(XType.XValue.Type.TYPE_FLOAT)
                                            .setFloatValue(Float.parseFloat(value.toString()))
                                            .build();
                                    break;
                                }
                                case TYPE_LONG: {
                                    xValue = XType.XValue.newBuilder()
                                            .setType(XType.XValue.Type.TYPE_INT64)
                                            .setInt64Value(Long.parseLong(value.toString()))
                                            .build();
                                    break;
                                }
                                case TYPE_INTEGER: {
                                    xValue = XType.XValue.newBuilder()
                                            .setType(XType.XValue.Type.TYPE_INT32)
                                            .setInt32Value(Integer.parseInt(value.toString()))
                                            .build();
                                    break;
                                }
                                // Boolean.parseBoolean is lenient: "TRUE" gives true, while "yes"
                                // or "1" gives false without any error.
                                case TYPE_BOOL: {
                                    xValue = XType.XValue.newBuilder()
                                            .setType(XType.XValue.Type.TYPE_BOOL)
                                            .setBoolValue(Boolean.parseBoolean(value.toString()))
                                            .build();
                                    break;
                                }
                                case TYPE_STRING: {
                                    xValue = XType.XValue.newBuilder()
                                            .setType(XType.XValue.Type.TYPE_STRING)
                                            .setStringValue(value.toString())
                                            .build();
                                    break;
                                }
                                // TYPE_BYTES, TYPE_MESSAGE and TYPE_JSON all carry the UTF-8 bytes
                                // of value.toString(), not a binary form of the object.
                                case TYPE_BYTES: {
                                    xValue = XType.XValue.newBuilder()
                                            .setType(XType.XValue.Type.TYPE_BYTES)
                                            .setBytesValue(ByteString.copyFromUtf8(value.toString()))
                                            .build();
                                    break;
                                }
                                case TYPE_MESSAGE: {
                                    xValue = XType.XValue.newBuilder()
                                            .setType(XType.XValue.Type.TYPE_MESSAGE)
                                            .setMessageValue(ByteString.copyFromUtf8(value.toString()))
                                            .build();
                                    break;
                                }
                                case TYPE_JSON: {
                                    xValue = XType.XValue.newBuilder()
                                            .setType(XType.XValue.Type.TYPE_JSON)
                                            .setJsonValueBytes(ByteString.copyFromUtf8(value.toString()))
                                            .build();
                                    break;
                                }
                                // TYPE_NULL stores only the type; the non-empty value that passed
                                // the filter above is discarded.
                                case TYPE_NULL: {
                                    xValue = XType.XValue.newBuilder()
                                            .setType(XType.XValue.Type.TYPE_NULL)
                                            .build();
                                    break;
                                }
                            }

                            // A type that matches no case leaves xValue null, so that entry is not
                            // added. Accepted entries are appended in list order.
                            if (xValue != null) {
                                XType.XProperty property = XType.XProperty.newBuilder().setKey(key).setValue(xValue).build();
                                builder.addProperties(property);
                            }
                        }
                    }
                }
                XAnalytics.XEvent.XEventDataExtension extension = XAnalytics.XEvent.XEventDataExtension.newBuilder()
                        .setExtension(XEventData.customData, builder.build())
                        .build();
                onEvent(eventId, extension.toByteArray());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "onCustomEvent: e=" + e.getMessage());
        }
    }

    /**
     * 页面开始事件记录
     *
     * @param eventId 当前页面 ID
     * @param fromId  前一页 ID
     */
    public synchronized void onPageStartEvent(int eventId, int fromId) {
        try {
            // mIsLastPage later decides how the end event counts time. Example: page 5 starts from
            // 3 and ends after 2000 ms, then starts again and ends after 1500 ms. The second end
            // records 3500 with fromId 3 and the first timestamp.
            mIsLastPage = mCurrentPageId == eventId; // 同一页面（比如回退操作等）

            if (!mIsLastPage) {
                mPageJumpBean.clear();
                mPageJumpBean.setFromId(fromId);

                mPageJumpBean.setTimeStamp((int) DateUtil.getTimestampFromStart()); // 时间戳只需要记录一次
            }

            mCurrentPageId = eventId;

            // Reset on every start, repeats included, so each end measures only the time since the
            // latest start.
            mResumeTime = System.currentTimeMillis(); // 起始停留时间
        } catch (Exception e) {
            LogUtil.e(TAG, "onPageStartEvent: e=" + e.getMessage());
        }
    }

    /**
     * 页面结束事件记录
     *
     * @param eventId 当前页面 ID
     */
    public synchronized void onPageEndEvent(int eventId) {
        mCurrentPageId = eventId;

        if (mCurrentPageId == eventId) {
            if (mIsLastPage) {
                // Repeat visit: the time since the latest start is added to the stored duration,
                // and true is passed along as the repeat flag.
                mPageJumpBean.setDuration((int) (mPageJumpBean.getDuration() + (System.currentTimeMillis() - mResumeTime)));

                mCollectHandler.addPageInfo(mCurrentPageId, mPageJumpBean, true);
            } else {
                // New page: the duration is simply now minus mResumeTime. For example, a start at
                // 10000 ms and an end at 13500 ms give 3500. The int cast wraps only for stays
                // longer than about 24.8 days.
                mPageJumpBean.setDuration((int) (System.currentTimeMillis() - mResumeTime));

                mCollectHandler.addPageInfo(mCurrentPageId, mPageJumpBean, false);
            }
        }
    }

    /**
     * 页面结束事件记录
     *
     * @param eventId 当前页面 ID
     * @param data    未使用
     */
    public synchronized void onPageEndEvent(int eventId, String data) {
        LogUtil.d(TAG, "onPageEndEvent");

        // An end for an id other than the page last started is ignored, so a mismatched start/end
        // pair records nothing.
        if (mCurrentPageId == eventId) {
            if (mIsLastPage) {
                mPageJumpBean.setDuration((int) (mPageJumpBean.getDuration() + (System.currentTimeMillis() - mResumeTime)));

                mCollectHandler.addPageInfo(mCurrentPageId, mPageJumpBean, true);
            } else {
                mPageJumpBean.setDuration((int) (System.currentTimeMillis() - mResumeTime));

                mCollectHandler.addPageInfo(mCurrentPageId, mPageJumpBean, false);
            }
        }
    }

    public String getPath() {
        return StringUtil.safeString(mPath);
    }

    public String getUUID() {
        // mUuid is null until readUUID or checkUUID assigns it, so callers see whatever
        // safeTrimString makes of that.
        return StringUtil.safeTrimString(mUuid);
    }

    public XAppInfo.AppCode getAppName() {
        // Each of these getters asks the registered listener on every call and falls back to the
        // built-in constant when none is set.
        return mRequestListener != null ? mRequestListener.appName() : XAppInfo.AppCode.AC_LCKACHE;
    }

    public int getDeviceId() {
        return mRequestListener != null ? mRequestListener.deviceEventId() : CODE_DEVICE;
    }

    public int getHardwareId() {
        return mRequestListener != null ? mRequestListener.hardwareEventId() : CODE_HARDWARE;
    }


    /**
     * Lets the host app supply its own app code and the ids used for device and hardware events.
     */
    public interface EventIdRequestListener {
        XAppInfo.AppCode appName();

        int deviceEventId();

        int hardwareEventId();
    }

    /**
     * Replacing the listener affects later calls only. A hardware task already queued reads
     * getHardwareId when it runs.
     */
    public void setRequestListaner(EventIdRequestListener listener) {
        mRequestListener = listener;
    }

    public void setStatisticAgentCallbackListener(StatisticManagerCallback callbackListener) {
        mCallbackListener = callbackListener;
    }

    /**
     * Returns "" when mContext is not set yet or no id was saved; checkUUID passes this result to
     * StringUtil.emptyString.
     */
    public String getUUIDFromSp() {
        String uuid = "";
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            uuid = sp.getString(FILE_UUID, "");
        }

        return uuid;
    }

    /**
     * 将 UUID 存储到 sp 里
     * @param uuid
     */
    public void saveUUIDToSp(String uuid) {
        // commit writes synchronously and its boolean result is ignored. With no context, nothing
        // is saved.
        if (mContext != null) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(FILE_UUID, uuid);
            editor.commit();
        }
    }
}
