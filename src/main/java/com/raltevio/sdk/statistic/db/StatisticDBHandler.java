/*
 * Reads and writes the statistic tables through a ContentResolver: a device table and an event
 * table under the app's package name plus ".statistic" authority. init must run first; until then
 * every method returns -1, 0 or null, or does nothing. insertDeviceInfo keeps one device row per
 * distinct user name, brand, system version and app version, each with a flag that is set to "Y"
 * once uploaded. Event rows point to a device row through userId. Every public method is
 * synchronized on the singleton, so callers on different threads never interleave queries, and
 * errors are logged and turned into default return values.
 */
package com.raltevio.sdk.statistic.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltevio.sdk.statistic.StatisticCollectHandler;
import com.raltevio.sdk.statistic.bean.DeviceInfoBean;
import com.raltevio.sdk.statistic.bean.EventInfoBean;
import com.raltevio.sdk.utils.LogUtil;
import com.raltevio.sdk.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * use for operating statistic data in db
 */

public class StatisticDBHandler {
    private static final String TAG = "StatisticDBHandler";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TIME_STAMP = "timeStamp";

    private static final String DEVICE_COLUMN_NAME = "userName";
    private static final String DEVICE_COLUMN_BRAND = "brand";
    private static final String DEVICE_COLUMN_SYSTEM_VERSION = "systemVersion";
    private static final String DEVICE_COLUMN_APP_VERSION = "appVersion";

    /**
     * Holds the owning device row id; getEventInfo filters events on it.
     */
    private static final String EVENT_USER_ID = "userId";
    private static final String EVENT_COLUMN_ID = "eventId";
    private static final String EVENT_COLUMN_DATA = "data";
    /**
     * Despite the EVENT_ prefix, this column and EVENT_COLUMN_FLAG are read and written on the
     * device table.
     */
    private static final String EVENT_COLUMN_EXTDATA = "extData";
    private static final String EVENT_COLUMN_FLAG = "flag";

    private ContentResolver mContentResolver;

    private Uri mStatisticDeviceUri;
    private Uri mStatisticEventUri;

    private StatisticDBHandler(){
    }

    private static class SingletonHolder {
        static final StatisticDBHandler INSTANCE = new StatisticDBHandler();
    }

    public static StatisticDBHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void init(@NonNull Context context) {
        mContentResolver = context.getContentResolver();

        String authority = context.getPackageName() + ".statistic";

        mStatisticDeviceUri = Uri.parse("content://" + authority + "/statistic_device");
        mStatisticEventUri = Uri.parse("content://" + authority + "/statistic_event");
    }

    /**\
     * insert device info into db
     * @param bean device info
     * @return id
     */
    public synchronized long insertDeviceInfo(DeviceInfoBean bean) {
        LogUtil.d(TAG, "insertDeviceInfo");
        if(null == mContentResolver || null == bean) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(DEVICE_COLUMN_NAME, bean.getUserName());
        values.put(DEVICE_COLUMN_BRAND, bean.getBrand());
        values.put(DEVICE_COLUMN_SYSTEM_VERSION, bean.getSystemVersion());
        values.put(DEVICE_COLUMN_APP_VERSION, bean.getAppVersion());
        values.put(COLUMN_TIME_STAMP, bean.getTimeStamp());
        values.put(EVENT_COLUMN_FLAG, bean.getFlag());
        values.put(EVENT_COLUMN_EXTDATA, bean.getExtData());
        long id = -1;
        try {
            // Looks for an existing row with the same four identity values. A match returns its id
            // without updating timeStamp, flag or extData.
            Cursor cursor =  mContentResolver.query(mStatisticDeviceUri,
                    new String[]{COLUMN_ID},
                    getQuerySelection(),
                    new String[]{bean.getUserName(), bean.getBrand(),
                                 bean.getSystemVersion(), bean.getAppVersion()},
                    null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
                cursor.close();
            }

            if (id == -1) {//数据库中原来没有该记录
                // Inserts only when no match was found, and takes the new id from the returned row
                // URI.
                Uri uri = mContentResolver.insert(mStatisticDeviceUri, values);
                id = getId(uri);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "insertDeviceInfo: e=" + e.getMessage());
        }

        // -1 when the insert failed or anything threw, because the catch also skips the insert.
        return id;
    }

    private String getQuerySelection() {
        return DEVICE_COLUMN_NAME + "=? and "
                + DEVICE_COLUMN_BRAND + "=? and "
                + DEVICE_COLUMN_SYSTEM_VERSION + "=? and "
                + DEVICE_COLUMN_APP_VERSION + "=?";
    }

    /**
     * get id from uri
     * @param uri uri
     * @return id
     */
    private long getId(Uri uri) {
        if (null == uri) {
            return -1;
        }
        // The index points just past the last slash, so .../statistic_device/7 parses "7" as 7.
        // With no slash, lastIndexOf gives -1, the index becomes 0, and the whole string is
        // parsed.
        int index = uri.toString().lastIndexOf("/") + 1;
        return NumberUtil.parseLong(uri.toString().substring(index < 0 ? 0 : index));
    }

    /**
     * get device info from db
     * @return device bean list
     */
    public synchronized List<DeviceInfoBean> getDeviceInfo() {
        LogUtil.d(TAG, "getDeviceInfo");
        if(null == mContentResolver) {
            return null;
        }
        List<DeviceInfoBean> infoBean = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null projection returns all columns, and the reads below go by position. They
            // therefore depend on the column order id, userName, brand, systemVersion, appVersion,
            // flag, timeStamp, extData.
            cursor = mContentResolver.query(mStatisticDeviceUri, null, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        DeviceInfoBean bean = new DeviceInfoBean();
                        bean.setId(cursor.getLong(0));
                        bean.setUserName(cursor.getString(1));
                        bean.setBrand(cursor.getString(2));
                        bean.setSystemVersion(cursor.getString(3));
                        bean.setAppVersion(cursor.getString(4));
                        bean.setFlag(cursor.getString(5));
                        bean.setTimeStamp(cursor.getInt(6));
                        bean.setExtData(cursor.getString(7));
                        infoBean.add(bean);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "getDeviceInfo: e=" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // Rows read before an exception are kept; a failed query gives an empty list, not null.
        return infoBean;
    }

    /**
     * delete device info
     * @param id id
     */
    public synchronized void deleteDeviceInfo(long id) {
        LogUtil.d(TAG, "deleteDeviceInfo");
        if(null == mContentResolver) {
            return;
        }
        try {
            // Removes the single device row with this id; its event rows are not touched here.
            mContentResolver.delete(mStatisticDeviceUri, COLUMN_ID + "=?", new String[]{id+""});
        } catch (Throwable e) {
            LogUtil.e(TAG, "deleteEventInfo: e=" + e.getMessage());
        }
    }

    /**
     * Sets flag "Y" on the listed device rows and returns how many changed. A null or empty list
     * returns 0 without a query.
     */
    public synchronized int updateDeviceInfo(List<Long> ids) {
        LogUtil.d(TAG, "deleteDeviceInfo");
        int num = 0;
        if(null == mContentResolver || null == ids || ids.size() == 0) {
            return num;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(EVENT_COLUMN_FLAG, "Y");
            // The ids are joined into the SQL text, so [3, 5] gives id IN (3, 5);
            num = mContentResolver.update(mStatisticDeviceUri, values, String.format("%s IN (%s);", COLUMN_ID,
                    TextUtils.join(", ", ids)), null);
        } catch (Throwable e) {
            LogUtil.e(TAG, "deleteEventInfo: e=" + e.getMessage());
        }

        return num;
    }

    /**
     * Flags only rows at or before timeStamp whose flag is exactly 'N'; rows with any other value,
     * including null, keep their flag.
     */
    public synchronized int updateDeviceInfo(int timeStamp) {
        LogUtil.d(TAG, "deleteDeviceInfo");
        int num = 0;
        if(null == mContentResolver) {
            return num;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(EVENT_COLUMN_FLAG, "Y");
            num = mContentResolver.update(mStatisticDeviceUri, values, COLUMN_TIME_STAMP + "<=? and " +EVENT_COLUMN_FLAG +"='N'",
                    new String[]{timeStamp + ""});
        } catch (Throwable e) {
            LogUtil.e(TAG, "deleteDeviceInfo: e=" + e.getMessage());
        }

        return num;
    }

    /************************evnet********************************/
    /**
     * insert event info into db
     * @param bean event bean
     */
    public synchronized void insertEventInfo(EventInfoBean bean) {
        // A missing resolver or bean writes nothing.
        if(null == mContentResolver || null == bean) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(EVENT_USER_ID, bean.getUserId());
        values.put(EVENT_COLUMN_ID, bean.getEventId());
        values.put(EVENT_COLUMN_DATA, bean.getData());
        values.put(COLUMN_TIME_STAMP, bean.getTimeStamp());

        try {
            // Update mode rewrites the row matching userId, eventId and timeStamp. When no row
            // matches, nothing is written, because no insert follows.
            if (bean.isUpdate()) {
                LogUtil.d(TAG, "bean update");
                mContentResolver.update(mStatisticEventUri, values, EVENT_USER_ID + "=? and " + EVENT_COLUMN_ID + "=?" + " and " + COLUMN_TIME_STAMP + "=?",
                        new String[]{bean.getUserId() + "", bean.getEventId() + "", bean.getTimeStamp() + ""});
            } else {
                LogUtil.d(TAG, "bean not update");
                mContentResolver.insert(mStatisticEventUri, values);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "insertEventInfo: e=" + e.getMessage());
        }
    }

    /**
     * get db event info by id
     * @param id user id
     * @return event bean list
     */
    public synchronized List<EventInfoBean> getEventInfo(long id, int limit) {
        LogUtil.d(TAG, "getEventInfo: userId=" + id);
        if(null == mContentResolver) {
            return null;
        }
        List<EventInfoBean> infoBean = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The limit is appended to the sort order, so limit 59 gives id ASC limit 59: rows
            // come oldest id first, at most limit of them.
            cursor = mContentResolver.query(mStatisticEventUri, new String[]{COLUMN_ID, EVENT_COLUMN_ID, EVENT_COLUMN_DATA, COLUMN_TIME_STAMP },
                    EVENT_USER_ID + "=?" , new String[] { id + "" }, COLUMN_ID + " ASC limit " + limit);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        EventInfoBean bean = new EventInfoBean();
                        bean.setId(cursor.getLong(0));
                        bean.setEventId(cursor.getInt(1));
                        // Data is read back as the raw bytes stored by insertEventInfo.
                        bean.setData(cursor.getBlob(2));
                        bean.setTimeStamp(cursor.getInt(3));
                        infoBean.add(bean);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "getDeviceInfo: e=" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // An empty result, from no rows or from a failed query, deletes the device row unless the
        // collecting user id is 0 or equals id. The current user's row therefore survives without
        // events, and the returned list is empty either way.
        if(infoBean.size() == 0) {
            long cId = StatisticCollectHandler.getInstance().getUserId();
            if (cId == 0 || cId == id) {
                return infoBean;
            }
            // deleteDeviceInfo locks the same object; Java monitors are reentrant, so this nested
            // call proceeds.
            deleteDeviceInfo(id);
        }

        return infoBean;
    }

    /**
     * delete event data when upload success
     * @param ids id list
     */
    public synchronized int deleteEventInfo(List<Long> ids) {
        LogUtil.d(TAG, "deleteEventInfo");
        int num = 0;
        if(null == mContentResolver || null == ids || ids.size() == 0) {
            return num;
        }
        try {
            // Builds the same IN clause as updateDeviceInfo, so [3, 5] deletes event rows 3 and 5;
            // returns the number deleted.
            num = mContentResolver.delete(mStatisticEventUri, String.format("%s IN (%s);", COLUMN_ID,
                    TextUtils.join(", ", ids)), null);
        } catch (Throwable e) {
            LogUtil.e(TAG, "deleteEventInfo: e=" + e.getMessage());
        }

        return num;
    }

    public synchronized int deleteEventByTime(int timeStamp) {
        LogUtil.d(TAG, "deleteEventByTime");
        int num = 0;
        if(null == mContentResolver) {
            return num;
        }
        try {
            // Deletes every event at or before timeStamp across all devices; cleanOldData and
            // deleteUploadedData both use this.
            num = mContentResolver.delete(mStatisticEventUri, COLUMN_TIME_STAMP + " <=? ;", new String[]{"" + timeStamp});
        } catch (Throwable e) {
            LogUtil.e(TAG, "deleteEventInfo: e=" + e.getMessage());
        }

        return num;
    }

    /**
     * Counts event rows with this event id across all devices; returns 0 when uninitialised or on
     * error.
     */
    public synchronized int getEventCountByEventId(int eventId) {
        int num = 0;
        if(null == mContentResolver) {
            return num;
        }
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(mStatisticEventUri,
                    new String[]{COLUMN_ID},
                    EVENT_COLUMN_ID + "=?",
                    new String[]{eventId + ""},
                    null);
            if (null != cursor) {
                // The count comes from the cursor size without reading any row.
                num = cursor.getCount();
                cursor.close();
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "getEventCountByEventId: e=" + e.getMessage());
        }
        return num;
    }
}
