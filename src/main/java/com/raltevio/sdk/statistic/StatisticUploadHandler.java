/*
 * Collects stored statistic rows into protobuf batches and passes the serialized bytes to a
 * listener on a repeating timer. startUpload applies limits from the config and posts
 * mUploadRunnable on the main looper after 5 seconds. Each run calls doUpload, which submits the
 * reused QueryStatisticRunnable to the thread pool and reposts itself after mInterval minutes. The
 * runnable reads device and event rows through StatisticDBHandler, builds one session per device
 * within a budget of mMaxNum events, and calls CallbackListener.onData unless too little is
 * pending. Pruning old rows (cleanOldData, deleteUploadedData) also runs as pool tasks, so the
 * main thread only does the scheduling.
 */
package com.raltevio.sdk.statistic;

import android.os.Handler;
import android.os.Looper;

import com.kj.xanalytics.proto.XAnalytics;
import com.kj.xanalytics.proto.XEventData;
import com.kj.xnode.proto.XMessage;
import com.raltevio.sdk.statistic.bean.DeviceInfoBean;
import com.raltevio.sdk.statistic.bean.EventInfoBean;
import com.raltevio.sdk.statistic.db.StatisticDBHandler;
import com.raltevio.sdk.utils.DateUtil;
import com.raltevio.sdk.utils.LogUtil;
import com.raltevio.sdk.utils.StringUtil;
import com.raltevio.sdk.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class StatisticUploadHandler {
    private static final String TAG = "StatisticUploadHandler";
    /**
     * Ids of device rows whose device event went into the latest batch. The list is cleared at the
     * start of each query run and is shared across runs because one runnable instance is reused.
     */
    private List<Long>                  mUpdateDeviceIds = new ArrayList<>();
    /**
     * Ids of event rows placed in the latest batch, reset the same way as mUpdateDeviceIds.
     */
    private List<Long>                  mDeleteEventIds = new ArrayList<>();
    private int                         mMinNum  = StatisticContent.VALUE_STATISTIC_MIN_COUNT;//min statistic data number
    /**
     * Each run counts this budget down as lastNum: every device event and every event row uses one
     * unit.
     */
    private int                         mMaxNum  = StatisticContent.VALUE_STATISTIC_MAX_COUNT;//max statistic data number
    private int                         mInterval  = StatisticContent.VALUE_STATISTIC_INTERVAL;//upload interval in minutes
    private int                         mMaxDay  = StatisticContent.VALUE_STATISTIC_MAX_DAY;//days to keep statistic data
    private QueryStatisticRunnable      mRunnable;
    /**
     * Bound to the main looper, so scheduling runs on the main thread while all database work goes
     * to ThreadPool.
     */
    private Handler                     mHandler = new Handler(Looper.getMainLooper());
    private CallbackListener            mCallbackListener;

    private StatisticUploadHandler(){
    }

    /**
     * The holder defers creating the instance until getInstance first reads it, and class
     * initialization creates it exactly once.
     */
    private static class SingletonHolder {
        static final StatisticUploadHandler INSTANCE = new StatisticUploadHandler();
    }

    public static StatisticUploadHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only prunes old events; the upload timer does not start until startUpload is called.
     */
    void initUpload() {
        LogUtil.d(TAG, "initUpload");
        cleanOldData();
    }

    void startUpload(JSONObject config) {
        LogUtil.d(TAG, "startUpload");
        try {
            // Removing any pending run first keeps repeated startUpload calls from leaving two
            // timers alive.
            mHandler.removeCallbacks(mUploadRunnable);
            if (null != config) {
                // Each key falls back to its default when it is missing or not an int. A null
                // config keeps the values already set.
                mMinNum = config.optInt(StatisticContent.KEY_STATISTIC_MIN_COUNT, StatisticContent.VALUE_STATISTIC_MIN_COUNT);
                mMaxNum = config.optInt(StatisticContent.KEY_STATISTIC_MAX_COUNT, StatisticContent.VALUE_STATISTIC_MAX_COUNT);
                mInterval = config.optInt(StatisticContent.KEY_STATISTIC_INTERVAL, StatisticContent.VALUE_STATISTIC_INTERVAL);
                mMaxDay = config.optInt(StatisticContent.KEY_STATISTIC_MAX_DAY, StatisticContent.VALUE_STATISTIC_MAX_DAY);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "startUpload: e=" + e.getMessage());
        }
        // The first run is delayed 5000 ms; doUpload spaces out the runs after that.
        mHandler.postDelayed(mUploadRunnable, 5000);
    }

    private void cleanOldData() {
        try {
            ThreadPool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    StatisticDBHandler handler = StatisticDBHandler.getInstance();
                    // mMaxDay is read when the task runs, and the cutoff treats the timestamp as
                    // seconds. With mMaxDay 7, the cutoff is the current value minus 604800, and
                    // every event at or before it is deleted. Device rows are left as they are.
                    int num = handler.deleteEventByTime((int)DateUtil.getTimestampFromStart() - mMaxDay*24*60*60);
                    LogUtil.d(TAG, "cleanOldData: num=" + num);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "cleanOldData: e=" + e.getMessage());
        }
    }

    /**
     * do upload statistic data
     */
    private void doUpload() {
        try {
            // Created once, then resubmitted on every tick.
            if (null == mRunnable) {
                mRunnable = new QueryStatisticRunnable();
            }
            ThreadPool.getInstance().addTask(mRunnable);
        } catch (Exception e) {
            LogUtil.e(TAG, "doUpload: e=" + e.getMessage());
        }

        // Reposts even if submitting the task failed, so the timer keeps running. For example,
        // mInterval 30 gives 30*60*1000 = 1,800,000 ms.
        mHandler.postDelayed(mUploadRunnable, mInterval*60*1000);
    }

    /**
     * delete uploaded statistic data
     */
    void deleteUploadedData(final int time) {
        // One pool task first sets flag "Y" on device rows at or before time that still have flag
        // 'N', then deletes every event at or before time.
        try {
            ThreadPool.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    StatisticDBHandler statisticDBHandler = StatisticDBHandler.getInstance();
                    statisticDBHandler.updateDeviceInfo(time);
                    statisticDBHandler.deleteEventByTime(time);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteUploadedData: e=" + e.getMessage());
        }
    }

    /**
     * query statistic data from database
     */
    private class QueryStatisticRunnable implements Runnable {
        /**
         * Looked up once, because the same runnable instance is resubmitted on every tick.
         */
        private StatisticManager    statisticManager = StatisticManager.getInstance();
        private StatisticDBHandler  statisticDBHandler = StatisticDBHandler.getInstance();

        QueryStatisticRunnable() {
        }

        @Override
        public void run() {
            int totalNum = 0;
            // lastNum is the remaining budget; it starts at mMaxNum and is reduced by each device
            // event and each event row fetched.
            int lastNum = mMaxNum;
            try {
                mUpdateDeviceIds.clear();
                mDeleteEventIds.clear();
                List<DeviceInfoBean> deviceInfoBeans = statisticDBHandler.getDeviceInfo();
                // Null only when StatisticDBHandler has not been initialised. A failed query gives
                // an empty list instead; totalNum is then 0 and the run stops at the min-count
                // check unless mMinNum is 0 or less.
                if (null == deviceInfoBeans) {
                    return;
                }

                // Stays true only while every visited device row has flag "Y". One pending device
                // event forces an upload even below mMinNum.
                boolean isUploaded = true;
                XAnalytics.XEventMessageContent.Builder builder = XAnalytics.XEventMessageContent.newBuilder();
                for (DeviceInfoBean deviceInfoBean: deviceInfoBeans) {
                    if (null == deviceInfoBean) {
                        continue;
                    }
                    // Stops building sessions once the remaining budget is 2 or less; later
                    // devices wait for a later run.
                    if (lastNum <= 2) {
                        break;
                    }
                    XAnalytics.XSession.Builder seBuilder = XAnalytics.XSession.newBuilder();
                    seBuilder.setUsername(StringUtil.safeString(deviceInfoBean.getUserName()));
                    seBuilder.setUuid(statisticManager.getUUID());

                    // Any flag other than "Y", including null, adds a device-data event and uses
                    // one unit of budget.
                    if (!"Y".equals(deviceInfoBean.getFlag())) {
                        isUploaded = false;
                        XAnalytics.XEvent.Builder eBuilder = XAnalytics.XEvent.newBuilder();
                        XEventData.DeviceData deviceData = XEventData.DeviceData.newBuilder()
                                .setBrand(deviceInfoBean.getBrand())
                                .setPlatform("android")
                                .setAppCode(statisticManager.getAppName())
                                .setVersionCode(""+deviceInfoBean.getAppVersion())
                                .setUuid(statisticManager.getUUID())
                                .setSystemVersion(""+deviceInfoBean.getSystemVersion())
                                .setExtData(""+deviceInfoBean.getExtData())
                                .build();
                        XAnalytics.XEvent.XEventDataExtension data = XAnalytics.XEvent.XEventDataExtension.newBuilder()
                                .setExtension(XEventData.deviceData, deviceData)
                                .build();
                        // The device event takes the manager's device id as its event type and the
                        // row's stored timestamp.
                        eBuilder.setEventType(statisticManager.getDeviceId())
                                .setData(data)
                                .setTimestamp(deviceInfoBean.getTimeStamp());
                        seBuilder.addEventList(eBuilder);
                        mUpdateDeviceIds.add(deviceInfoBean.getId());
                        lastNum --;
                    }

                    // Fetches at most lastNum events of this device, oldest id first. When the
                    // device has no events and is not the collecting user, the call can also
                    // delete the device row.
                    List<EventInfoBean> eventInfoBean = statisticDBHandler.getEventInfo(deviceInfoBean.getId(), lastNum);
                    // Without event rows the session goes into the batch only when it holds the
                    // device event built above.
                    if (null == eventInfoBean || eventInfoBean.size() == 0) {
                        if (seBuilder.getEventListCount() > 0) {
                            builder.addSessionList(seBuilder);
                        }
                        continue;
                    }
                    // The budget drops by the number of rows returned, including null entries that
                    // the loop below skips.
                    lastNum -= eventInfoBean.size();
                    for (EventInfoBean infoBean: eventInfoBean) {
                        if (null == infoBean) {
                            continue;
                        }
                        XAnalytics.XEvent.Builder eBuilder = XAnalytics.XEvent.newBuilder();
                        eBuilder.setEventType(infoBean.getEventId());
                        // Event data is stored as serialized XEventDataExtension bytes. A parse
                        // failure throws into the catch below and drops the whole batch for this
                        // run.
                        if (null != infoBean.getData()) {
                            eBuilder.setData(XAnalytics.XEvent.XEventDataExtension.parseFrom(infoBean.getData()));
                        }
                        eBuilder.setTimestamp(infoBean.getTimeStamp());
                        seBuilder.addEventList(eBuilder);
                        mDeleteEventIds.add(infoBean.getId());
                    }
                    builder.addSessionList(seBuilder);
                }

                // Worked example: mMaxNum 100 and one pending device with 40 events leaves lastNum
                // at 100-1-40 = 59, so totalNum is 41.
                totalNum = mMaxNum - lastNum;
                // Skips only when the count is below mMinNum and no device event is pending.
                // Nothing is flagged or deleted on this path.
                if (totalNum < mMinNum && isUploaded) {
                    LogUtil.d(TAG, "run: statistic data num=" + totalNum + " is less than minNum=" + mMinNum);
                    return;
                }
                LogUtil.d(TAG, "run: before upload");
                XMessage.Message.MessageContent messageContent = XMessage.Message.MessageContent.newBuilder()
                        .setExtension(XAnalytics.eventContent, builder.build()).build();
                XMessage.Message message = XMessage.Message.newBuilder().setContent(messageContent).build();
                // Without a listener the batch is built and then discarded. This run neither flags
                // nor deletes any rows.
                if (null != mCallbackListener) {
                    mCallbackListener.onData(message.toByteArray());
                }
            } catch (Throwable e) {
                LogUtil.e(TAG, "run: e=" + e.getMessage());
            }
        }
    }

    /**
     * Receives the serialized XMessage.Message bytes on the pool thread that built the batch.
     */
    interface CallbackListener{
        /**
         * callback function
         * @param data data to be uploaded
         */
        void onData(byte[] data);
    }

    /**
     * Replaces any earlier listener; with null, runs still build the batch but skip the callback.
     */
    void setCallbackListener(CallbackListener callbackListener) {
        this.mCallbackListener = callbackListener;
    }

    /**
     * The single instance posted on mHandler; startUpload's removeCallbacks matches this same
     * object.
     */
    private Runnable mUploadRunnable = new Runnable() {
        @Override
        public void run() {//query and upload data, then schedule the next run
            doUpload();
        }
    };
}
