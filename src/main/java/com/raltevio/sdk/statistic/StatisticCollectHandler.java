/*
 * Collects device and event records from callers into a shared in-memory queue and hands them to
 * one background worker that writes them through StatisticDBHandler. init must run first: it
 * stores the context used to fill in app version and device id, and submits the worker to
 * ThreadPool; if that submission fails, every later add call is dropped. Each add method builds a
 * bean under the lock on logs, appends it and wakes the worker. The worker stores a device record
 * to obtain a user id, and holds event records back until that id is nonzero.
 */
package com.raltevio.sdk.statistic;

import android.content.Context;
import android.os.Build;

import com.raltevio.sdk.statistic.bean.BaseInfoBean;
import com.raltevio.sdk.statistic.bean.DeviceInfoBean;
import com.raltevio.sdk.statistic.bean.EventInfoBean;
import com.raltevio.sdk.statistic.bean.PageJumpDataBean;
import com.raltevio.sdk.statistic.db.StatisticDBHandler;
import com.raltevio.sdk.utils.DateUtil;
import com.raltevio.sdk.utils.LogUtil;
import com.raltevio.sdk.utils.StringUtil;
import com.raltevio.sdk.utils.ThreadPool;
import com.raltevio.sdk.utils.ThreadPoolException;
import com.raltevio.sdk.utils.VersionUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticCollectHandler {
    /**
     * Worker fed by this handler; null before init and after stop, which makes getUserId report 0.
     */
    private TaskRunnable taskRunnable;
    private StatisticDBHandler statisticDBHandler;
    private String appVersion;
    private String deviceId;
    private Context context;
    private static final String TAG = "StatisticCollectHandler";

    /**
     * Queue shared by callers and the worker; its monitor also guards the wait and notify
     * handshake between them.
     */
    private final List<BaseInfoBean> logs;
    /**
     * Events read while userId was still 0; only the worker thread adds to it.
     */
    private final List<BaseInfoBean> logTemp;
    /**
     * Becomes false only when ThreadPool rejects the worker in init; checkInfo returns it so the
     * add methods skip queueing.
     */
    private boolean isCollectionLog;


    //线程安全的单例模式
    private StatisticCollectHandler() {
        logs = new ArrayList<>();
        logTemp = new ArrayList<>();
        isCollectionLog = true;
    }

    public static synchronized StatisticCollectHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final StatisticCollectHandler INSTANCE = new StatisticCollectHandler();
    }

    public void init(Context mContext) {
        context = mContext;
        isCollectionLog = true;
        statisticDBHandler = StatisticDBHandler.getInstance();
        // A worker that is still set is submitted again rather than replaced.
        if (taskRunnable == null) {
            taskRunnable = new TaskRunnable();
        }
        try {
            ThreadPool.getInstance().addTask(taskRunnable);
        } catch (ThreadPoolException e) {
            LogUtil.e(TAG, "start: e=" + e.getMessage());
            isCollectionLog = false;
        }
    }

    /**
     * Only clears the running flag; a worker blocked in logs.wait wakes at the next add, sees the
     * flag false and leaves the queued record for a worker started by a later init.
     */
    public void stop() {
        if (taskRunnable != null) {
            taskRunnable.stopLogs();
            taskRunnable = null;
        }
    }

    /**
     * Fills app version and device id once, on first use, from the context saved by init, so init
     * must come before any add call.
     */
    private boolean checkInfo() {
        if (StringUtil.emptyString(appVersion)) {
            appVersion = VersionUtil.getAppVersionCode(context) + "";
        }
        if (StringUtil.emptyString(deviceId)) {
            deviceId = VersionUtil.getDeviceID(context);
        }
        return isCollectionLog;
    }

    void addDeviceInfo(String userName, String extData) {
        LogUtil.d(TAG, "addDeviceInfo: userName=" + userName);
        if (checkInfo()) {
            synchronized(logs) {
                DeviceInfoBean deviceInfo = new DeviceInfoBean();
                deviceInfo.setUserName(StringUtil.safeString(userName));
                deviceInfo.setBrand(Build.BRAND);
                deviceInfo.setAppVersion(appVersion);
                deviceInfo.setSystemVersion(Build.VERSION.SDK_INT + "");
                deviceInfo.setTimeStamp((int)DateUtil.getTimestampFromStart());
                deviceInfo.setExtData(extData);
                logs.add(deviceInfo);
                logs.notifyAll();
            }
        }
    }

    void addEventInfo(int eventId, byte[] data) {
        LogUtil.d(TAG, "addEventInfo");
        if (checkInfo()) {
            synchronized(logs) {
                EventInfoBean eventInfo = new EventInfoBean();
                eventInfo.setEventId(eventId);
                eventInfo.setData(data);
                eventInfo.setTimeStamp((int)DateUtil.getTimestampFromStart());
                logs.add(eventInfo);
                logs.notifyAll();
            }
        }
    }

    /**
     * Unlike addEventInfo, the record keeps the time stored in dataBean rather than the time of
     * this call; a null dataBean is dropped without logging.
     */
    void addPageInfo(int eventId, PageJumpDataBean dataBean, boolean update) {
        LogUtil.d(TAG, "addPageInfo");
        if (checkInfo()) {
            if (dataBean != null) {
                synchronized (logs) {
                    EventInfoBean eventInfo = new EventInfoBean();
                    eventInfo.setEventId(eventId);
                    eventInfo.setData(dataBean.getPbFormatData());
                    eventInfo.setTimeStamp(dataBean.getTimeStamp());
                    eventInfo.setUpdate(update);
                    logs.add(eventInfo);
                    logs.notifyAll();
                }
            }
        }
    }

    public long getUserId() {
        return taskRunnable != null ? taskRunnable.getUserId() : 0;
    }

    private class TaskRunnable implements Runnable {

        private long userId;
        private boolean mRunning;

        TaskRunnable() {
            mRunning = true;
        }

        @Override
        public void run() {
            BaseInfoBean info = null;
            try {
                while (mRunning) {
                    info = null;
                    synchronized (logs) {
                        // Loops because wait can return early or by interrupt; an interrupt is
                        // logged and waiting goes on.
                        while (mRunning && logs.isEmpty()) {
                            try {
                                logs.wait();
                            } catch (InterruptedException e0) {
                                LogUtil.e(TAG, "run: e0=" + e0.getMessage());
                            }
                        }
                        // 已停止的线程不再取记录，留给新的线程
                        if (mRunning && !logs.isEmpty()) {
                            LogUtil.d(TAG, "remove bean...");
                            info = logs.remove(0);
                        }
                    }
                    if (info == null) {
                        LogUtil.d(TAG, "bean is null and continue");
                        continue;
                    }
                    // The database write happens outside the lock, so callers can keep queueing
                    // meanwhile.
                    insertInfo(info);
                }
            } catch (Throwable e) {
                LogUtil.e(TAG, "run: e=" + e.getMessage());
            }
        }

        /**
         * A device record sets userId from the insert result. An event arriving while userId is 0
         * goes to logTemp; once userId is nonzero, the next event moves all held events back to
         * the end of logs and is itself written first, so with A and B held and C arriving, C is
         * stored before A and B.
         */
        private void insertInfo(BaseInfoBean bean) {
            LogUtil.d(TAG, "insertInfo");
            if (statisticDBHandler != null) {
                if (bean instanceof DeviceInfoBean) {
                    userId = statisticDBHandler.insertDeviceInfo((DeviceInfoBean) bean);
                } else if (bean instanceof EventInfoBean) {
                    if (userId != 0) {
                        if (!logTemp.isEmpty()) {
                            synchronized (logs) {
                                logs.addAll(logTemp);
                                logTemp.clear();
                            }
                        }
                        EventInfoBean eventInfoBean = (EventInfoBean) bean;
                        eventInfoBean.setUserId(userId);
                        statisticDBHandler.insertEventInfo(eventInfoBean);
                    } else {
                        logTemp.add(bean);
                    }
                }
            }
        }

        long getUserId() {
            return userId;
        }

        void stopLogs() {
            mRunning = false;
        }
    }
}
