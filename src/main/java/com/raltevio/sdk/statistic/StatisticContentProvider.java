/*
 * Serves the statistic tables through the ContentProvider interface: the URI path, with separators
 * stripped, is used as the table name, and each call opens the SQLite database lazily before use.
 * initDB chooses the file location from StatisticManager's path, and StatisticDBHelper creates
 * both tables. When the database cannot be opened, query returns null, delete and update return 0,
 * insert returns a URI ending in -1, and applyBatch runs the operations without a transaction.
 */
package com.raltevio.sdk.statistic;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.raltevio.sdk.utils.LogUtil;
import com.raltevio.sdk.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class StatisticContentProvider extends ContentProvider {
    private static final String TAG = "StatisticContentProvider";
    /**
     * Opened by initDB on first use and reopened when found closed; stays null if opening failed
     * or permission was missing.
     */
    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        LogUtil.d(TAG, "onCreate");
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (mDatabase == null || !mDatabase.isOpen()) {
            initDB();
        }
        return mDatabase != null ? mDatabase.query(getPath(uri), projection, selection, selectionArgs, null, null, sortOrder) : null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (mDatabase == null || !mDatabase.isOpen()) {
            initDB();
        }
        long value = -1;
        if (mDatabase != null) {
            value = mDatabase.insert(getPath(uri), null, values);
        }
        // Appends the new row id to the request URI, so a request ending in /statistic_event
        // yields /statistic_event/5; -1 marks a failed insert or no database.
        return Uri.parse(uri.toString() + "/" + value);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        if (mDatabase == null || !mDatabase.isOpen()) {
            initDB();
        }
        return mDatabase != null ? mDatabase.delete(getPath(uri), selection, selectionArgs) : 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (mDatabase == null || !mDatabase.isOpen()) {
            initDB();
        }
        return mDatabase != null ? mDatabase.update(getPath(uri), values, selection, selectionArgs) : 0;
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        if (mDatabase == null || !mDatabase.isOpen()) {
            initDB();
        }
        ContentProviderResult[] result;
        if (mDatabase != null) {
            // All operations share one transaction; if any throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the whole batch.
            mDatabase.beginTransaction();
            try {
                result = super.applyBatch(operations);
                mDatabase.setTransactionSuccessful();
            } finally {
                mDatabase.endTransaction();
            }
        } else {
            result = super.applyBatch(operations);
        }
        return result;
    }

    // Provider calls come on several binder threads: one opens the database, the others use it.
    private synchronized void initDB() {
        // Checked again inside the lock because another thread may have opened the database while
        // this one waited.
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        try {
            Context context = getContext();
            String path = StatisticManager.getInstance().getPath();
            // An empty path lets the helper place statistic_data in the app's default database
            // directory with no permission check; a set path needs WRITE_EXTERNAL_STORAGE, and
            // without it mDatabase stays null.
            if (StringUtil.emptyString(path)) {
                StatisticDBHelper dbHelper = new StatisticDBHelper(context, path);
                mDatabase = dbHelper.getWritableDatabase();
            } else if (context != null) {
                int permissionCheck = ContextCompat.checkSelfPermission(context,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    StatisticDBHelper dbHelper = new StatisticDBHelper(context, path);
                    mDatabase = dbHelper.getWritableDatabase();
                }
            }
            LogUtil.d(TAG, "initDB: path=" + path);
        } catch (Throwable e) {
            LogUtil.e(TAG, "initDB: e=" + e.getMessage());
        }
    }

    /**
     * Removes every separator, not just the leading one: "/statistic_event" gives
     * "statistic_event", "/a/b" gives "ab", and a null uri or path gives "".
     */
    private String getPath(Uri uri) {
        String path = "";
        if (uri != null) {
            path = StringUtil.safeString(uri.getPath()).replace(File.separator, "");
        }
        return path;
    }

    static class StatisticDBHelper extends SQLiteOpenHelper {
        private static String DB_NAME = "statistic_data";

        private static final int DB_VERSION = 2;

        /**
         * These table names are what clients put in the URI path.
         */
        private static final String STATISTIC_DEVICE = "statistic_device";
        private static final String STATISTIC_EVENT = "statistic_event";
        private static final String LOG_TABLE_CREATE =
                "create table " + STATISTIC_DEVICE
                        + " (id Integer PRIMARY KEY AUTOINCREMENT, "
                        + "userName TEXT, "
                        + "brand TEXT, "
                        + "systemVersion TEXT, "
                        + "appVersion TEXT, "
                        + "flag TEXT, "
                        + "timeStamp Integer,"
                        + "extData TEXT"
                        + ");";
        private static final String LOG_PARAMS_TABLE_CREATE =
                "create table " + STATISTIC_EVENT
                        + " (id Integer PRIMARY KEY AUTOINCREMENT, "
                        + "userId Integer, " //用户id
                        + "eventId Integer, "   //事件id
                        + "data BLOB, " //事件参数内容
                        + "timeStamp Integer"
                        + ");";

        StatisticDBHelper(Context context, String dir) {
            // Opens dir/statistic_data when dir is non-empty, else statistic_data by name alone.
            super(context, StringUtil.emptyString(StringUtil.safeString(dir)) ? DB_NAME : StringUtil.safeString(dir) + File.separator + DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(LOG_TABLE_CREATE);
            db.execSQL(LOG_PARAMS_TABLE_CREATE);
        }

        /**
         * Any version change drops both tables and recreates them, so stored records are lost
         * rather than migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + STATISTIC_DEVICE);
            db.execSQL("DROP TABLE IF EXISTS " + STATISTIC_EVENT);
            onCreate(db);
        }
    }
}
