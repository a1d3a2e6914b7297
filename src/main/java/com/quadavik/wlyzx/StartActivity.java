/*
 * Starts the app by doing two things at once: it begins asynchronous initialization of the
 * Crosswalk web runtime, and it makes sure the bundled www web package is extracted to
 * UtilsLibrary.WWW_PATH. The package is extracted from assets when no manifest.json exists yet, or
 * when the asset zip's version is newer than the manifest's. The runtime callbacks drive the rest
 * of startup. On success the application sets up its web view support and, after one second, opens
 * H5Activity on the home page. On failure a runtime update is requested; its progress is shown in
 * a dialog, and a completed update restarts initialization.
 */
package com.quadavik.wlyzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quadavik.wlyzx.base.ApplicationExt;
import com.quadavik.wlyzx.dto.VersionConfigBean;
import com.quadavik.wlyzx.util.AppManager;
import com.quadavik.wlyzx.util.GsonUtil;
import com.quadavik.wlyzx.util.StringUtil;
import com.quadavik.wlyzx.util.UtilsLibrary;
import com.raltevio.sdk.utils.NumberUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.zip.ZipInputStream;

import org.xwalk.core.XWalkInitializer;
import org.xwalk.core.XWalkUpdater;

public class StartActivity extends Activity implements XWalkInitializer.XWalkInitListener, XWalkUpdater.XWalkBackgroundUpdateListener {

    private ApplicationExt app;
    private String TAG = "app";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed as both context and listener, so the XWalkInitListener callbacks
        // below are what continue startup after onCreate.
        mXWalkInitializer = new XWalkInitializer(this, this);
        mXWalkInitializer.initAsync();
        setContentView(R.layout.activity_start);
        app = (ApplicationExt) getApplication();
        // Both streams are declared outside the try so the outer finally can close whichever of
        // them were opened on any path.
        InputStream files = null;
        ZipInputStream zin = null;
        try {

            //已解压的www包的清单文件
            File maniFest = new File(UtilsLibrary.WWW_PATH + "/manifest.json");

            String zipFileName;

            //如果没有 解压本地
            if (!maniFest.exists()) {
                // An IOException opening the asset is only logged, which leaves files null; the
                // inner finally then shows the error dialog instead of extracting.
                try {
                    zipFileName = StringUtil.getZipFileName(this, "www_", "");
                    files = this.getAssets().open(zipFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (files != null) {

                        zin = new ZipInputStream(files);
                        UtilsLibrary.unZip(this, zin, UtilsLibrary.WWW_PATH, 0);
                    } else {
                        showDialog();
                    }
                }
            } else {
                // A manifest that does not parse into a VersionConfigBean gives null, which shows
                // the error dialog that restarts the app.
                VersionConfigBean versionConfigBean = GsonUtil.fromJsonFile(maniFest, VersionConfigBean.class);

                if (versionConfigBean == null) {
                    showDialog();
                } else {
                    String curVersion = versionConfigBean.getVersion();//获取配置文件中的版本号
                    if (StringUtil.isEmpty(curVersion)) {
                        // An empty manifest version returns without a dialog, so the already
                        // extracted www folder is used as it is; the outer finally still runs.
                        return;
                    }
                    zipFileName = StringUtil.getZipFileName(this, "www_", "");
                    // The asset version is the text after the first "_"; for example, "www_2.1"
                    // splits into ["www", "2.1"], giving zipVersion "2.1". A name with no "_"
                    // returns early, the same as an empty version.
                    String[] zipNames = zipFileName.split("_");
                    if (zipNames.length < 2) {
                        return;
                    }

                    String zipVersion = zipNames[1];

                    // Equal or lower asset versions keep the extracted www folder.
                    if (compareVersion(zipVersion, curVersion) > 0) {//如果assets压缩包里的版本号较大，则更新www文件夹里的文件
                        // A failure opening or extracting the asset here falls through to the
                        // outer catch, which shows the error dialog.
                        files = this.getAssets().open(zipFileName);
                        if (files != null) {
                            zin = new ZipInputStream(files);
                            UtilsLibrary.unZip(this, zin, UtilsLibrary.WWW_PATH, 0);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            showDialog();
        } finally {
            // The files stream is closed first, then its ZipInputStream wrapper; a close failure
            // is only logged.
            try {
                if (files != null)
                    files.close();
                if (zin != null)
                    zin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /** 按"."逐段以数值比较版本号，缺少的段和不是数字的段按0计 */
    private static int compareVersion(String v1, String v2) {
        // Segments are compared left to right and the first unequal pair decides the result. For
        // example, "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns a positive
        // value. "1.2" against "1.2.0" pads the missing third segment of the first version and
        // returns 0.
        String[] parts1 = v1.split("\\."), parts2 = v2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int result = Long.compare(NumberUtil.parseLong(i < parts1.length ? parts1[i] : "0"),
                    NumberUtil.parseLong(i < parts2.length ? parts2[i] : "0"));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private void showDialog() {
        new MaterialDialog.Builder(this)
                .title("系统提示")
                .content("初始化出错")
                .positiveText("确认")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog uses onAny, so pressing any of its buttons restarts the app.
                        UtilsLibrary.restart(StartActivity.this);
                    }
                })
                .show();
    }

    /**
     * One second after being called, this finishes the registered home activity if there is one,
     * so only one home screen remains. It then opens H5Activity with the full home.html URL and
     * isHome set to true, and finishes this start screen.
     */
    private void showMain() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity home = AppManager.getAppManager().getHomeActivity();
                if (home != null) {
                    home.finish();
                }
                Intent intent = new Intent(StartActivity.this, H5Activity.class);
                String url = app.getFullUrl("/views/home.html");
                intent.putExtra("url", url);
                intent.putExtra("isHome", true);
                startActivity(intent);

                StartActivity.this.finish();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // progressDialog exists only after onXWalkUpdateStarted, so this re-shows an update in
        // progress; onPause dismissed it.
        if (progressDialog != null)
            progressDialog.show();
    }

    /**
     * This is kept as a field so onXWalkUpdateCompleted can run initialization again after a
     * runtime update.
     */
    XWalkInitializer mXWalkInitializer;

    //内核下载进度对话框
    MaterialDialog progressDialog;
    /**
     * Called when xwalkview initialization is started
     */
    @Override
    public void onXWalkInitStarted() {
        Log.d(TAG, "初始化内核开始");

    }

    /**
     * Called when xwalkview user cancel the initialization process
     */
    @Override
    public void onXWalkInitCancelled() {
        Log.d(TAG, "初始化内核取消");
    }

    /**
     * Called when xwalkview initialization is failed
     */
    @Override
    public void onXWalkInitFailed() {
        Log.d(TAG, "初始化内核失败");
        try {
            // If the runtime URL is malformed, the exception is only logged, no dialog is shown
            // and startup goes no further.
            UtilsLibrary.updateCrosswalk(this,app.RuntimeUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when xwalkview initialization is completed
     */
    @Override
    public void onXWalkInitCompleted() {
        Log.d(TAG, "初始化内核成功");
        // The application's web view setup runs before the delayed switch to the home page.
        app.initXWalk();
        showMain();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null)
            progressDialog.dismiss();
        // Leaving this screen finishes it, so pausing during startup ends the activity rather than
        // keeping it in the back stack.
        finish();
    }

    /**
     * Called when xwalk core library update is started
     */
    @Override
    public void onXWalkUpdateStarted() {
        Log.d(TAG, "开始更新内核");

       // The determinate 0–100 progress dialog cannot be dismissed by back or by touching outside
       // it. Its Cancel button only dismisses the dialog itself.
       progressDialog=  new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("正在下载核心组件...")
                .progress(false, 100, true)
                .cancelable(false)
                .negativeText("取消")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Called when xwalk core library update is progress
     */
    @Override
    public void onXWalkUpdateProgress(int percentage) {
        Log.d(TAG, "XWalkUpdate progress: " + percentage);
        // This relies on onXWalkUpdateStarted having created progressDialog before any progress is
        // reported.
        progressDialog.setProgress(percentage);
    }

    /**
     * Called when xwalk core library update is cancelled
     */
    @Override
    public void onXWalkUpdateCancelled() {
        Log.d(TAG, "取消更新内核");
    }

    /**
     * Called when xwalk core library update is failed
     */
    @Override
    public void onXWalkUpdateFailed() {
        Log.d(TAG, "更新内核失败");

    }

    /**
     * Called when xwalk core library update is completed
     */
    @Override
    public void onXWalkUpdateCompleted() {
        progressDialog.setProgress(100);
        progressDialog.setContent("更新核心组件成功");
        // Initialization is restarted so that a successful run reaches onXWalkInitCompleted and
        // the home page.
        mXWalkInitializer.initAsync();
    }
}
