/*
 * Gives the whole app one shared object that stays alive across all screens, reached through the
 * static getInstance once onCreate has set it. onCreate reads the manifest meta-data, which sets
 * the Debug flag, the dev server base URL and the runtime download URL, then opens the barcode
 * scanner and starts the statistics handler. The remaining methods lazily create or hold shared
 * resources: the Bluetooth adapter and chat service, the current XWalkView, the one-time Crosswalk
 * preferences, and one cached OSS client that upload uses to send Base64 file data to an Alibaba
 * Cloud OSS bucket.
 */
package com.quadavik.wlyzx.base;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.barcodescandemo.ScannerInerface;
import com.quadavik.wlyzx.print.BluetoothChatService;
import com.quadavik.wlyzx.support.Base64;
import com.quadavik.wlyzx.util.UtilsLibrary;
import com.quadavik.wlyzx.utils.StatisticHandler;
import com.liulishuo.filedownloader.FileDownloader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

public class ApplicationExt extends MultiDexApplication {
    /**
     * Assigned in onCreate and never cleared, so getInstance returns null only if it is called
     * before the framework has run onCreate.
     */
    private static ApplicationExt application;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothChatService mBlueChatService = null;
    /**
     * Holds the manifest meta-data "debug" value. It stays null if the meta-data lookup fails in
     * onCreate.
     */
    public Boolean Debug;
    public Bundle metaData = null;
    /**
     * Built on the first call to getOss and then reused for every later upload.
     */
    private OSS oss = null;
    private XWalkView currentWeb = null;
    public String currentUserId;
    /**
     * Guards initXWalk so that the Crosswalk preferences are written only once per process.
     */
    private Boolean hadInitRuntime = false;
    /**
     * Stays empty unless onCreate read the "runtime_url" meta-data.
     */
    public String RuntimeUrl = "";

    public BluetoothAdapter getMBluetoothAdapter() {
        // Resolved lazily and then cached. getDefaultAdapter returns null on a device without
        // Bluetooth, so a later call asks again.
        if (mBluetoothAdapter == null)
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter;
    }

    public BluetoothChatService getMBlueChatService() {
        return mBlueChatService;
    }

    public void setMBlueChatService(BluetoothChatService mBlueChatService) {
        this.mBlueChatService = mBlueChatService;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public XWalkView getCurrentWeb() {
        return currentWeb;
    }

    public void setCurrentWeb(XWalkView currentWeb) {
        this.currentWeb = currentWeb;
    }

    public String getCurrentAddressName() {
        return "";
    }

    public String getFullUrl(String url) {
        String filePath = "";
        if (Debug) {
            filePath = metaData.getString("server_url");
        } else {
            filePath = "file://" + UtilsLibrary.WWW_PATH;
        }
        return filePath + url;
    }

    //Application对象生命周期只与应用程序绑定，因此可以通过它在不同的Activity，Service之间共享数据.
    //我们可以通过继承Application类向其添加变量和方法
    public static ApplicationExt getInstance() {
        return application;
    }

    /**
     * 初始化XWalk
     */
    public void initXWalk() {
        if (!hadInitRuntime) {
            XWalkPreferences.setValue("enable-javascript", true);
            XWalkPreferences.setValue("javascript-can-open-window", true);
            XWalkPreferences.setValue("allow-universal-access-from-file", true);
            XWalkPreferences.setValue("support-multiple-windows", false);
            // Boolean.TRUE.equals treats a null Debug as false, so remote debugging is only on
            // when the meta-data explicitly said true.
            XWalkPreferences.setValue("remote-debugging", Boolean.TRUE.equals(Debug));
            XWalkPreferences.setValue("animatable-xwalk-view", true);
            hadInitRuntime = true;
        }
    }

    /**
     * 初始化扫描仪
     */
    private void initScan() {
        ScannerInerface IDataScan = new ScannerInerface(this);
        IDataScan.open();
        IDataScan.setOutputMode(1);
        //--- preloading of AsyncTask class
        try {
            // Class.forName initializes the class here, during onCreate on the main thread, rather
            // than on whichever thread first uses it.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: any code run later in onCreate that reaches getInstance, such as
        // BaseService.getContext, would otherwise see null.
        application = this;
        FileDownloader.init(getApplicationContext());
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
            Debug = metaData.getBoolean("debug");
            // The runtime APK name depends on the device ABI. For example, a runtime_url of
            // "prefix/" on an armeabi-v7a device gives "prefix/armeabi-v7a.apk".
            RuntimeUrl = metaData.get("runtime_url").toString() + Build.CPU_ABI + ".apk";
            Log.e("RuntimeUrl", RuntimeUrl);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs even when the meta-data lookup threw, because the catch only prints the stack
        // trace.
        initScan();
        StatisticHandler handler = StatisticHandler.getInstance();
        handler.init(getApplicationContext());
        handler.initUpload();
        handler.handStatisticData(new JSONObject());
    }

    private OSS getOss(String endpoint, String accessKeyId, String accessKeySecret) {
        endpoint = "https://" + endpoint + ".aliyuncs.com";

        // Once a client exists, the endpoint and keys passed on later calls are ignored, and the
        // first region and credentials stay in use.
        if (oss == null) {
            OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
            //创建OSSClient实例
            ClientConfiguration conf = new ClientConfiguration();
            // Both timeouts are 60 * 1000 = 60000 ms.
            conf.setConnectionTimeout(60 * 1000); // 连接超时
            conf.setSocketTimeout(60 * 1000); // socket超时
            conf.setMaxConcurrentRequest(10); // 最大并发请求数
            conf.setMaxErrorRetry(100); // 失败后最大重试次数
            oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        }
        return oss;
    }

    /**
     * Every key below is read with getString, so a missing key throws JSONException before any
     * network work starts.
     */
    public void upload(JSONObject jsonObject) throws JSONException {
        final String endpoint = jsonObject.getString("region");
        final String accessKeyId = jsonObject.getString("accessKeyId");
        final String accessKeySecret = jsonObject.getString("accessKeySecret");
        final String bucket = jsonObject.getString("bucket");
        final String fileBase = jsonObject.getString("fileBase");
        final String fileName = jsonObject.getString("fileName");
        byte[] uploadData = Base64.decode(fileBase);

        OSS oss = getOss(endpoint, accessKeyId, accessKeySecret);

        PutObjectRequest put = new PutObjectRequest(bucket, fileName, uploadData);
        // Returns at once. The result arrives later on an OSS SDK callback, so the caller is never
        // told whether the upload succeeded.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest put, PutObjectResult result) {
            }

            @Override
            public void onFailure(PutObjectRequest put, ClientException clientException, ServiceException serviceException) {
                if (clientException != null)
                    clientException.printStackTrace();
                // Either exception may be null: a client-side failure, such as no network, carries
                // no service details.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }
}
