/*
 * Downloads an update file with FileDownloader into the app's base file directory while a
 * MaterialDialog shows progress. On completion, an .apk is handed to the Android package
 * installer, and any other file is unzipped into the www data directory before the app offers a
 * restart. The entry points, the download listener and the handler share static state:
 * downContext, lastContent, progressDialog and curProgress. downContext must be set before a
 * download completes, because installation, dialogs and restart all use it. Progress updates and
 * restart requests are posted to the handler as messages rather than acted on inside the listener.
 * Small helpers check connectivity and a show-every-N counter.
 */
package com.quadavik.wlyzx.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quadavik.wlyzx.StartActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UtilsLibrary {
    /**
     * Holds the last Context given to the constructor or an entry point. It is used to start the
     * installer, to build the extraction dialogs and for the RESTART message.
     */
    private static Context downContext;
    /**
     * Shown as the body of the post-unzip success dialog. updateCrosswalk doesn't set it, so that
     * path shows whatever was stored before.
     */
    private static String lastContent;

    private static final int UPDARE_TOKEN = 41;
    private static final int RESTART = 51;
    private static final String FILE_SEPARATOR = "/";
    /**
     * Ends with a separator so a bare file name can be appended directly.
     */
    private static final String FILE_PATH = FileHelper.getBasicFilePath() + FILE_SEPARATOR;
    public static final String WWW_PATH = FileHelper.getDataPath() + "/" + "www";
    private static final String FILE_NAME = FILE_PATH + "update";
    private static String FILE_TYPE = "";

    private static MaterialDialog progressDialog;
    /**
     * Percentage from 0 to 100, written by the download listener and read when the handler
     * processes UPDARE_TOKEN.
     */
    private static int curProgress;

    /**
     * Only sets the static downContext; every other member is static.
     */
    public UtilsLibrary(Context context) {
        downContext = context;
    }

    public static void setLastContent(String content) {
        lastContent = content;
    }

    /**
     * The dialog's maximum is 100 and it can't be cancelled by back or an outside tap. Its
     * negative button only dismisses the dialog, and nothing here stops the download task, which
     * still installs on completion.
     */
    public static void showDownloadDialog(Context context, String content, URL downUrl, Boolean foceDownload, boolean isApk) {
        progressDialog = new MaterialDialog.Builder(context)
                .title("正在更新...")
                .content(content)
                .progress(false, 100, true)
                .cancelable(false)
                .negativeText("取消")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        if (dialogAction == DialogAction.NEGATIVE) {
                            materialDialog.dismiss();
                        }
                    }
                })
                .show();
        downContext = context;
        lastContent = content;

        // No callback is passed, so progress reaches only the dialog through the handler.
        downloadApp(downUrl, foceDownload, null);
    }

    /**
     * Same dialog flow as showDownloadDialog, but it never forces a re-download and leaves
     * lastContent unchanged.
     */
    public static void updateCrosswalk(Context context, String url) throws MalformedURLException {
        progressDialog = new MaterialDialog.Builder(context)
                .title("正在更新物流云核心组件...")
                .content("下载完成后，请点击安装，并重新打开应用")
                .progress(false, 100, true)
                .cancelable(false)
                .negativeText("取消")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        if (dialogAction == DialogAction.NEGATIVE) {
                            materialDialog.dismiss();
                        }
                    }
                })
                .show();
        URL downUrl = new URL(url);
        downContext = context;
        downloadApp(downUrl, false, null);
    }

    /**
     * The local name is the last segment of the URL path, without any query. For example, a path
     * ending in /pkg.zip saves to FILE_PATH + "pkg.zip". That name's extension later decides
     * whether installApp installs or unzips.
     */
    public static void downloadApp(URL downUrl, Boolean foceDownload, final UploadCallBack callBack) {
        File filePath = new File(FILE_PATH);
        // mkdir creates only the last directory level, so the base path's parent must already
        // exist.
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        String fileFullName = downUrl.getPath().substring(downUrl.getPath().lastIndexOf(FILE_SEPARATOR) + 1);
        final String fileRealPath = FILE_PATH + fileFullName;

        FileDownloader.getImpl().create(downUrl.toString())
                .setPath(fileRealPath)
                .setForceReDownload(foceDownload)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        //设置进度
                        curProgress = (int) (((float) soFarBytes / totalBytes) * 100);
                        handler.sendEmptyMessage(UPDARE_TOKEN);
                        if (callBack != null) {
                            callBack.onUpload(curProgress);
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        //下载完成 安装
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        installApp(fileRealPath);
                        if (callBack != null) {
                            callBack.onUploadComplete();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The callback hears of the failure only when an exception object is
                        // present.
                        if (callBack != null && e != null) {
                            Log.e("下载失败", e.toString());
                            callBack.onUploadError(e.toString());
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                })
                .start();
    }

    /**
     * Deletes depth-first and returns false at the first child that can't be removed, leaving the
     * rest in place. A plain file is simply deleted, which is how the downloaded archive is
     * removed.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private static void installApp(String fullFilePath) {

        File appFile = new File(fullFilePath);
        // A missing file returns silently, with no dialog and no callback.
        if (!appFile.exists()) {
            return;
        }
        // The type is the text after the last dot, compared case-sensitively, so only a lower-case
        // "apk" goes to the installer.
        String type = fullFilePath.substring(fullFilePath.lastIndexOf(".") + 1);
        // 如果是 .apk 安装
        if (type.equals("apk")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + fullFilePath), "application/vnd.android.package-archive");
            downContext.startActivity(intent);
            return;
        }
        // 否则按压缩包解压
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(fullFilePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("error", e + "");
        }

        // Any other file is treated as a zip and extracted into WWW_PATH with the restart prompt
        // enabled. The archive is then deleted. An IOException instead shows an error dialog in
        // which any button restarts the app.
        try {
            unZip(downContext, zipInputStream, WWW_PATH, 1);
            deleteDir(new File(fullFilePath));
        } catch (IOException e) {
            e.printStackTrace();
            new MaterialDialog.Builder(downContext)
                    .title("系统提示")
                    .content("初始化出错")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            restart(downContext);
                        }
                    })
                    .show();
        }
    }

    /**
     * Schedules StartActivity through AlarmManager about 100 ms later, then ends the process with
     * System.exit(0). FLAG_CANCEL_CURRENT replaces any pending intent already registered under the
     * same fixed request code.
     */
    public static void restart(Context context) {
        Intent mStartActivity = new Intent(context, StartActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    // 压缩包条目不得写到解压目录之外
    private static boolean isInsideDir(String outputDirectory, File target) throws IOException {
        // Both paths are canonicalised so ".." segments are resolved. For example, an entry "../x"
        // resolves outside and fails. The trailing separator stops a sibling such as "www2" from
        // matching the prefix "www".
        String dirPath = new File(outputDirectory).getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Empties outputDirectory, recreates it, then streams every entry into it through a 1 MB
     * buffer. Entries that resolve outside the directory are skipped. The stream is closed at the
     * end. When isRestart is 1 and a context is given, a dialog then offers a restart.
     */
    public static void unZip(final Context context, ZipInputStream zipInputStream, String outputDirectory, int isRestart) throws IOException {
        File file = new File(outputDirectory);
        if (file.exists()) {
            deleteDir(file);
        }
        if (!file.exists()) {//判断文件夹是否存在
            file.mkdirs();//创建文件夹
        }

        ZipEntry zipEntry = zipInputStream.getNextEntry();
        byte[] buffer = new byte[1024 * 1024];

        while (zipEntry != null) {
            if (zipEntry.isDirectory()) { //文件夹
                // mkdir makes a single level; nested file entries create their own parents further
                // down.
                file = new File(outputDirectory + File.separator + zipEntry.getName());
                if (!file.exists() && isInsideDir(outputDirectory, file)) {
                    file.mkdir();//创建文件夹
                }
            } else {
                //文件
                file = new File(outputDirectory + File.separator + zipEntry.getName());
                // The directory was emptied first, so a file exists here only from an earlier
                // duplicate entry, and the first copy is kept.
                if (!file.exists() && isInsideDir(outputDirectory, file)) {
                    file.getParentFile().mkdirs();//压缩包可不含文件夹条目
                    file.createNewFile();//创建文件
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        int len;
                        // read returns only the current entry's bytes and ends at that entry's
                        // end, so each file receives just its own contents.
                        while ((len = zipInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                    }
                }
            }
            //定位到下一个文件入口
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();

        if (isRestart == 1 && context != null) {
            new MaterialDialog.Builder(context)
                    .title("更新成功,点击确认重启应用")
                    .content(lastContent)
                    .positiveText("确认")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            materialDialog.dismiss();
                            // 由 handler 调用 restart，restart 会安排重启并退出进程
                            handler.sendEmptyMessage(RESTART);
                        }
                    })
                    .show();
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * initialises this class. UPDARE_TOKEN reads the latest curProgress, so several queued
     * messages may show the same value.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDARE_TOKEN:
                    if (progressDialog != null) {
                        progressDialog.setProgress(curProgress);
                    }
                    break;
                case RESTART:
                    restart(downContext);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True on every showEvery-th count. For example, 6 % 3 is 0, giving true, while 7 gives false,
     * and a count of 0 is always true. A showEvery of 0 throws ArithmeticException.
     */
    static Boolean isAbleToShow(Integer successfulChecks, Integer showEvery){
        return successfulChecks % showEvery == 0;
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network, and otherwise the
     * active network's connected state.
     */
    static Boolean isNetworkAvailable(Context context) {
        Boolean res = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                res = networkInfo.isConnected();
            }
        }
        return res;
    }

    /**
     * Progress is a percentage from 0 to 100. Completion is reported after installation has been
     * started, and errors carry the exception's text.
     */
    public interface UploadCallBack {
        void onUpload(int progress);

        void onUploadComplete();

        void onUploadError(String errorInfo);
    }
}
