/*
 * Hosts a web page in a Crosswalk XWalkView and exposes native services to it through a JavaScript
 * bridge. The page calls named handlers that MyWebViewClient registers, and each handler replies
 * through a WVJBResponseCallback. Slow requests such as printing, Bluetooth setup and camera or
 * gallery picks park their callback in the shared mCallback field. They are answered later from an
 * AsyncTask, the Bluetooth Handler or onActivityResult, so only the most recent such request gets
 * the reply. A connectivity receiver registered in onXWalkReady recomputes the network type and
 * pushes changes to the page, and the lifecycle methods pause, resume and tear down the view and
 * receiver. The app field is set in onCreate and read in onXWalkReady.
 */
package com.quadavik.wlyzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quadavik.wlyzx.base.ApplicationExt;
import com.quadavik.wlyzx.dto.SheetDto;
import com.quadavik.wlyzx.media.AudioUtil;
import com.quadavik.wlyzx.media.VibratorUtil;
import com.quadavik.wlyzx.print.BluetoothChatService;
import com.quadavik.wlyzx.print.BluetoothConst;
import com.quadavik.wlyzx.print.CommBluetooth;
import com.quadavik.wlyzx.print.PrintSheet;
import com.quadavik.wlyzx.support.Base64;
import com.quadavik.wlyzx.support.RunResult;
import com.quadavik.wlyzx.util.AppManager;
import com.quadavik.wlyzx.util.FileHelper;
import com.quadavik.wlyzx.util.ImageHelper;
import com.quadavik.wlyzx.util.SheetUtils;
import com.quadavik.wlyzx.util.UtilsLibrary;
import com.quadavik.wlyzx.utils.OtherUtils;
import com.quadavik.wlyzx.utils.StatisticHandler;
import com.quadavik.wlyzx.widgets.ComfirmUpdateDialog;
import com.raltevio.sdk.statistic.StatisticContent;
import com.raltevio.sdk.statistic.StatisticManager;
import com.raltevio.sdk.statistic.bean.CustomInfoBean;
import com.raltevio.sdk.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

/**
 * One page per activity: the changePage handler stacks new instances, each with its own url extra,
 * and AppManager tracks them.
 */
public class H5Activity extends XWalkActivity {
    /**
     * Created only in onXWalkReady, so it is null until the Crosswalk runtime is ready; the
     * lifecycle methods check for null for that reason.
     */
    private XWalkView mXWalkView;
    /**
     * Created lazily by createProgressDialog and reused for every loading and printing message;
     * callers reach it through getDefaultDialog.
     */
    protected ProgressDialog progressDialog;
    /**
     * Read from the intent's url extra; the back handler tests it for message.html.
     */
    public String url;
    /**
     * Kept so that a second download request arriving while the dialog is showing reuses that
     * dialog instead of stacking another.
     */
    private ComfirmUpdateDialog updateDialog;

    /**
     * Application-wide state holding the current web view, the Bluetooth service and adapter, the
     * user id and the address name; assigned in onCreate.
     */
    public ApplicationExt app;


    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return this;
    }

    public XWalkView getmXWalkView() {
        return mXWalkView;
    }

    /**
     * Runs once the Crosswalk runtime is available; everything that touches the XWalkView has to
     * happen here rather than in onCreate.
     */
    @Override
    protected void onXWalkReady() {
        setContentView(R.layout.activity_h5);
        url = getIntent().getStringExtra("url");
        app.initXWalk();
        // Registers this activity in the app-wide stack that the back handler counts and that
        // onDestroy removes it from.
        AppManager.getAppManager().addActivity(this);
        mXWalkView = (XWalkView) findViewById(R.id.xwalkview);

        // The bridge client is installed before loadUrl so the page's handler calls are
        // intercepted from the first load on.
        WVJBWebViewClient webViewClient = new MyWebViewClient(mXWalkView);
        webViewClient.enableLogging();
        mXWalkView.setResourceClient(webViewClient);

        mXWalkView.requestFocusFromTouch();
        // Appends an app-specific token to the default user agent string, which every request from
        // this view then carries.
        mXWalkView.getSettings().setUserAgentString(mXWalkView.getSettings().getUserAgentString() + " kjwuliuyun-zx/23.53.589.4");//修改ua
        mXWalkView.loadUrl(url);

        // Publishes this view as the app's current web view; refresh republishes it on resume, so
        // the foreground activity's view holds the slot when activities stack.
        app.setCurrentWeb(mXWalkView);

        // sockMan is assigned before the receiver is registered, because onReceive and the
        // getConnectionInfo handler both read it.
        sockMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        /** Create a receiver that gets informed when the network connection has changed
         */
        if (this.receiver == null) {
            // The null check keeps one receiver per activity; onDestroy unregisters it and resets
            // the field to null.
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mXWalkView != null) {
                        // Each connectivity broadcast recomputes the connection info;
                        // updateConnectionInfo forwards it only if it differs from what was last
                        // sent.
                        updateConnectionInfo(sockMan.getActiveNetworkInfo());
                    }
                }
            };
            // Registered through the view's context and unregistered through the same context in
            // onDestroy. CONNECTIVITY_ACTION is sticky, so the current state is delivered right
            // after registration and the page gets a first type.
            mXWalkView.getContext().registerReceiver(this.receiver, intentFilter);
        }

    }

    ConnectivityManager sockMan;
    BroadcastReceiver receiver;


    /**
     * Only caches the application; layout and view setup wait for onXWalkReady.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ApplicationExt) getApplication();
    }

    private static final String LOG_TAG = "NetworkManager";

    /**
     * Values reported to the page as the connection type; getType and getConnectionInfo return
     * only these.
     */
    public static final String TYPE_UNKNOWN = "unknown";
    public static final String TYPE_ETHERNET = "ethernet";
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_2G = "2g";
    public static final String TYPE_3G = "3g";
    public static final String TYPE_4G = "4g";
    public static final String TYPE_NONE = "none";
    public static final String TYPE_ETHERNET_SHORT = "eth";


    /**
     * Lower-case names that getType compares against NetworkInfo type and subtype names.
     */
    public static final String WIFI = "wifi";
    public static final String CELLULAR = "cellular";
    public static final String TWO_G = "2g";
    public static final String THREE_G = "3g";
    public static final String FOUR_G = "4g";


    // Android returns the connection type as a string
    public static final String CDMA = "cdma";
    public static final String EDGE = "edge";
    public static final String EHRPD = "ehrpd";
    public static final String GPRS = "gprs";
    public static final String GSM = "gsm";
    public static final String HSDPA = "hsdpa";
    public static final String HSPA = "hspa";
    public static final String HSPA_PLUS = "hspa+";
    public static final String HSUPA = "hsupa";
    public static final String LTE = "lte";
    public static final String MOBILE = "mobile";
    public static final String ONEXRTT = "1xrtt";
    public static final String UMB = "umb";
    public static final String UMTS = "umts";

    /**
     * Last connection JSON sent to the page, null until the first broadcast. String.valueOf(null)
     * gives "null", which never equals a JSON object's text, so the first broadcast is always
     * forwarded.
     */
    private JSONObject lastInfo = null;
    /**
     * Shared reply slot for requests answered later. Each print, Bluetooth or photo handler
     * overwrites it, so a newer request takes over the reply of an older one still in flight.
     */
    private WVJBWebViewClient.WVJBResponseCallback mCallback;
    // 网络变化只应答页面的 getConnectionInfo 请求
    private WVJBWebViewClient.WVJBResponseCallback connectionCallback;
    /**
     * Request code for the gallery pick. It must differ from PICK_PHOTO and BlUETOOTH because
     * onActivityResult routes on it.
     */
    private final int SELECT_PIC = 3;

    /**
     * Bridge client: the constructor registers every named handler the page can call, and the
     * helpers below run the Bluetooth connection and print tasks for those handlers.
     */
    private class MyWebViewClient extends WVJBWebViewClient {

        @SuppressLint("HandlerLeak")
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case BluetoothChatService.MESSAGE_STATE_CHANGE:
                        // NONE or LISTEN means not connected: the code checks for an adapter and
                        // asks the user to enable Bluetooth if it is off, and the result comes
                        // back to onActivityResult under BlUETOOTH.
                        switch (msg.arg1) {
                            case BluetoothChatService.STATE_NONE:
                            case BluetoothChatService.STATE_LISTEN:
                                BluetoothAdapter mBluetoothAdapter = ApplicationExt.getInstance().getMBluetoothAdapter();
                                if (mBluetoothAdapter == null) {
                                    makeWarningText("本机没有找到蓝牙硬件或驱动存在问题");
                                    return;
                                }
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent TurnOnBtIntent = new Intent(
                                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(TurnOnBtIntent, BlUETOOTH);
                                }
                                break;
                            // These states close the progress dialog shown before connectAddress.
                            // Nothing here resumes a print that triggered the connection; the page
                            // has to call print again once connected.
                            case BluetoothChatService.STATE_CONNECTED:
                            case 4:
                            case 5:
                                getDefaultDialog().dismiss();
                                break;
                        }
                        break;
                    case BluetoothChatService.MESSAGE_DEVICE_NAME:
                        makeText("成功连接打印机" + msg.getData().getString(BluetoothChatService.DEVICE_NAME));
                        break;
                    case BluetoothChatService.MESSAGE_TOAST:
                        makeWarningText(msg.getData().getString(BluetoothChatService.TOAST));
                        break;
                }
            }
        };

        MyWebViewClient(XWalkView webView) {
            // The default handler answers any bridge message sent without a handler name with a
            // fixed string.
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    jsCallback.callback("Response for message from ObjC!");
                }
            });

            // Shows whatever the page sends, stringified; because of the string concatenation, a
            // null payload shows the text "null".
            registerHandler("showToast", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    Toast.makeText(getContext(), data + "", Toast.LENGTH_SHORT).show();
                }

            });
            // Turns the payload's text into a SheetDto with fastjson and replies with the
            // signature SheetUtils computes. This relies on data.toString() giving JSON text,
            // which holds for a JSONObject payload.
            registerHandler("md5SignSheet", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    SheetDto sheetDto = JSON.parseObject(data.toString(), SheetDto.class);
                    String md5 = SheetUtils.signSheetDto(sheetDto);
                    jsCallback.callback(md5);
                }

            });
            registerHandler("scanAddEvent", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {

                }

            });
            registerHandler("signEvent", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {

                }

            });
            // Reads companyNo, userId and orgId, each required by getString (a missing key throws
            // JSONException), but only the user id is stored on the application.
            registerHandler("subscribe", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    JSONObject jsonObject = (JSONObject) data;
                    String companyNo = jsonObject.getString("companyNo");
                    String userId = jsonObject.getString("userId");
                    String orgId = jsonObject.getString("orgId");
                    app.setCurrentUserId(userId);

                }

            });
            // Expects a String payload; any other type fails the cast.
            registerHandler("unsubscribe", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    String ss = (String) data;

                }

            });
            // Replies with the payload's text, turned into bytes with the platform default charset
            // and then Base64-encoded; the reply is longer than the input, since every 3 bytes
            // become 4 characters.
            registerHandler("dataCompress", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    String base64Str = Base64.encode(data.toString().getBytes());
                    jsCallback.callback(base64Str);
                }

            });

            // Dials directly with ACTION_CALL, which needs the CALL_PHONE permission; without it
            // startActivity throws SecurityException.
            registerHandler("call", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    String phone = data.toString();
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    getContext().startActivity(intent);
                }
            });

            // The payload carries start, end, address, type, a Base64 template and an optional
            // method, all read as strings. Method 1 opens the printer inside the task; any other
            // method goes through the shared BluetoothChatService.
            registerHandler("print", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    JSONObject valObj = (JSONObject) data;
                    mCallback = jsCallback;
                    int s = Integer.parseInt(valObj.getString("start"));
                    int en = Integer.parseInt(valObj.getString("end"));
                    String BDAddress = valObj.getString("address");
                    String type = valObj.getString("type");
                    // The template is decoded from Base64 and turned into a String with the
                    // platform default charset.
                    String temp = new String(Base64.decode(valObj.getString("template")));
                    int method = 1;
                    // isNull is true both for a missing key and for JSON null, so either keeps the
                    // default method 1.
                    if (!valObj.isNull("method"))
                        method = Integer.valueOf(valObj.getString("method"));
                    // Only en < s is refused. For example, start 3 and end 1 shows a warning and
                    // mCallback is never answered, while start 2 and end 2 is accepted.
                    if (en < s) {
                        makeWarningText("结束位置不能少于开始位置");
                    } else {
                        if (method == 1)
                            methodThatStartsTheAsyncTask(BDAddress, type, s, en, temp, method);
                        else {
                            // When the service is not connected yet, only a connection attempt
                            // starts; the print itself waits for another call from the page.
                            if (!isBluetoothPrintAvailable()) {
                                getDefaultDialog("正在连接蓝牙...").show();
                                connectAddress(BDAddress);
                            } else
                                methodThatStartsTheAsyncTask(BDAddress, type, s, en, temp, method);
                        }
                    }
                }

            });
            // Starts a connection only when isBluetoothPrintAvailable is false. The handler never
            // replies itself, so jsCallback is answered only if a later event uses mCallback, for
            // example a BlUETOOTH activity result.
            registerHandler("connectBluetooth", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    String BDAddress = (String) data;
                    mCallback = jsCallback;
                    if (!isBluetoothPrintAvailable()) {
                        getDefaultDialog("正在连接蓝牙...").show();
                        connectAddress(BDAddress);
                    }
                }
            });

            // Stops and drops the shared service so the next connectAddress builds a fresh one; it
            // replies with the success message even when no service existed.
            registerHandler("stopBluetooth", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    BluetoothChatService mService = ApplicationExt.getInstance().getMBlueChatService();
                    if (mService != null) {
                        mService.stop();
                        ApplicationExt.getInstance().setMBlueChatService(null);
                    }
                    jsCallback.callback("断开连接成功");
                }
            });

            // Same flow as print, but with a JSON list and a default method of 2, so a payload
            // without a method key goes through the Bluetooth service path; getJSONArray throws if
            // list is missing.
            registerHandler("printList", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    JSONObject jsonObj = (JSONObject) data;
                    int method = 2;
                    if (!jsonObj.isNull("method"))
                        method = Integer.valueOf(jsonObj.getString("method"));
                    mCallback = jsCallback;
                    String BDAddress = jsonObj.getString("address");
                    String type = jsonObj.getString("type");
                    JSONArray list = jsonObj.getJSONArray("list");
                    if (method == 1) {
                        methodThatStartsTheAsyncTask(BDAddress, type, method, list);
                    } else {
                        if (!isBluetoothPrintAvailable()) {
                            getDefaultDialog("正在连接蓝牙...").show();
                            connectAddress(BDAddress);
                        } else
                            methodThatStartsTheAsyncTask(BDAddress, type, method, list);
                    }
                }
            });
            registerHandler("restart", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    UtilsLibrary.restart(getContext().getApplicationContext());
                }

            });

            // A new dialog is made only when none is showing, and it is shown only if hidden, so
            // at most one update dialog is on screen. Any exception, including a payload that is
            // not a JSONObject, is logged and swallowed.
            registerHandler("download", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    try {
                        Log.e("download", data.toString());
                        if (updateDialog == null || !updateDialog.isShowing()) {
                            updateDialog = new ComfirmUpdateDialog(H5Activity.this, (JSONObject) data);
                        }
                        if (!updateDialog.isShowing()) {
                            updateDialog.show();
                        }
                    } catch (Exception e) {
                        Log.e("下载失败", e.toString());
                    }
                }

            });

            // Opens the URL in a new H5Activity stacked on this one rather than navigating the
            // current view.
            registerHandler("changePage", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    String url = (String) data;
                    Intent intent = new Intent(getContext(), H5Activity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

            });
            // When the page URL contains message.html and this is the only tracked activity,
            // StartActivity is launched first so that closing this one still leaves an activity
            // open.
            registerHandler("back", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    if (getUrl().contains("message.html")) {
                        if (AppManager.getActivityStack().size() == 1) {
                            Intent intent = new Intent(getContext(), StartActivity.class);
                            startActivity(intent);
                        }
                    }
                    finish();
                }

            });
            registerHandler("quit", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    AppManager.getAppManager().AppExit(getContext());
                }

            });

            // Sets the shared progress dialog's message to the payload's text; a null payload
            // shows "null" because of String.valueOf.
            registerHandler("showLoading", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    getDefaultDialog(String.valueOf(data)).show();
                }
            });

            registerHandler("hideLoading", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    getDefaultDialog().dismiss();
                }

            });

            // Maps a result code to feedback. 200 plays the success sound; 602 and 601 vibrate,
            // play different failure sounds and show an error toast, which vibrates again through
            // makeErrorText; any other code does nothing.
            registerHandler("mediaVibrate", new WVJBHandler() {
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    JSONObject jsonObject = (JSONObject) data;
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");

                    Activity ac = (Activity) getContext();

                    if (code == 200) {
                        AudioUtil.playReadSound(ac);
                    } else if (code == 602) {
                        VibratorUtil.Vibrate(ac);
                        AudioUtil.playOperateFailure(ac);
                        makeErrorText(code, message);
                    } else if (code == 601) {
                        VibratorUtil.Vibrate(ac);
                        AudioUtil.playScanError(ac);
                        makeErrorText(code, message);
                    }
                }
            });

            // Opens the system Bluetooth settings with request code BlUETOOTH, so returning from
            // settings answers the page with the paired-device list in onActivityResult.
            registerHandler("bluetoothSetting", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    mCallback = jsCallback;
                    Intent bluetoothIntent = new Intent(
                            Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivityForResult(bluetoothIntent, BlUETOOTH);

                }
            });
            // Replies at once with a JSON object whose state is "ready" or "not ready", or with an
            // empty object when the device has no adapter.
            registerHandler("getBluetoothState", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    mCallback = jsCallback;
                    mCallback.callback(getBlueDeviceState());
                }
            });
            // enable() only starts switching the adapter on, and getBondedDevices returns an empty
            // set until it is on, so the first reply after enabling can be an empty array. No
            // adapter replies with an empty string.
            registerHandler("getBluetoothInfo", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    mCallback = jsCallback;
                    BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBtAdapter == null) {
                        Toast.makeText(getContext(), "本机没有找到蓝牙硬件或驱动", Toast.LENGTH_LONG).show();
                        jsCallback.callback("");
                        return;
                    } else {
                        if (!mBtAdapter.isEnabled()) {
                            mBtAdapter.enable();

                        }

                    }
                    mCallback.callback(getBlueDeviceList());
                }
            });

            // The payload is the sheet number used to name the photo; the choice dialog decides
            // between camera and gallery.
            registerHandler("takePhoto", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    showChoosePicDialog(data, jsCallback);
                }
            });

            registerHandler("scanQr", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    Intent intent = new Intent(getContext(), ScanActivity.class);
                    startActivity(intent);

                }
            });


            // Hands the JSON payload to the application's upload and sends no reply.
            registerHandler("pickUpUpload", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    app.upload((JSONObject) data);


                }
            });
            // Replies with only the type string from getConnectionInfo and keeps the callback so
            // sendUpdate can call it again on later network changes.
            registerHandler("getConnectionInfo", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    connectionCallback = jsCallback;
                    NetworkInfo info = sockMan.getActiveNetworkInfo();
                    String connectionType = "";
                    try {
                        JSONObject connectionInfo = getConnectionInfo(info);
                        connectionType = connectionInfo.get("type").toString();
                    } catch (JSONException e) {
                        Log.d(LOG_TAG, e.getLocalizedMessage());
                    }
                    connectionCallback.callback(connectionType);
                }
            });

            // Opens the system chooser for plain-text sharing, with the payload text as the body
            // and a fixed subject.
            registerHandler("share", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    String content = data.toString();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "我要分享");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, "我要分享"));
                }
            });

            // Opens a messaging app through the smsto scheme with the phone number and body filled
            // in; sending is left to the user.
            registerHandler("sendSMS", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    JSONObject jsonObject = (JSONObject) data;
                    String message = jsonObject.getString("message");
                    String phone = jsonObject.getString("phone");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                    intent.putExtra("sms_body", message);
                    startActivity(intent);
                }

            });

            registerHandler("ajax", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {

                }
            });

            // Replies at once with an empty string.
            registerHandler("gps", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {

                    jsCallback.callback("");
                }
            });
            // Replies at once with the text of an empty JSON array.
            registerHandler("searchPoi", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {

                    jsCallback.callback("[]");
                }
            });
            // Type 3 sends a custom event carrying the data string as a JSON-typed value under the
            // key "data"; type 2 ends the page event for eid. Other types and a null payload are
            // ignored.
            registerHandler("statisticsEvent", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    if (data != null) {
                        JSONObject jsonObject = (JSONObject) data;
                        int type = jsonObject.getInt("type");
                        int eid = jsonObject.getInt("eid");
                        if (3 == type) {
                            String extraJson = jsonObject.getString("data");
                            CustomInfoBean customInfo = new CustomInfoBean();
                            customInfo.setKey("data");
                            customInfo.setValue(extraJson);
                            customInfo.setType(StatisticContent.ValueType.TYPE_JSON);
                            StatisticManager.getInstance().onCustomEvent(eid, Collections.singletonList(customInfo));
                        } else if (2 == type) {
                            StatisticManager.getInstance().onPageEndEvent(eid);
                        }
                    }
                }
            });

            // Forwards the login name and company number to StatisticHandler; both keys must exist
            // or getString throws.
            registerHandler("setUserInfo", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) throws JSONException {
                    if (data != null) {
                        JSONObject jsonObject = (JSONObject) data;
                        String loginName = jsonObject.getString("loginName");
                        String companyNo = jsonObject.getString("companyNo");
                        StatisticHandler.getInstance().onDeviceInfo(loginName,companyNo);
                    }
                }
            });
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            super.onLoadFinished(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {


            return super.shouldInterceptLoadRequest(view, request);  //直接放行
        }

        /**
         * Formats a pattern whose quoted SHEET_NO is literal text plus a timestamp, then replaces
         * SHEET_NO with the sheet number. For example, sheet A1 at 14:05:09 yields A1_ followed by
         * the eight-digit date and _140509.jpg; an empty sheet number gives a name starting with
         * an underscore.
         */
        private File createPhotoFile(String sheetNO) {
            //照片全路径
            File baseFile = FileHelper.getPicBaseFile();
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("'SHEET_NO'_yyyyMMdd_HHmmss");
            String fileName = dateFormat.format(date).replace("SHEET_NO", sheetNO) + ".jpg";
            return new File(baseFile, fileName);
        }

        /**
         * The cancel button only closes the dialog. Take photo and choose picture each store
         * jsCallback in mCallback and a fresh mCurrentPhotoFile name, then start an activity whose
         * result onActivityResult turns into the string FileHelper.getPhotoStr returns.
         */
        private void showChoosePicDialog(Object data, WVJBResponseCallback jsCallback) {
            //这里使用了 android.support.v7.app.AlertDialog.Builder
            View view = LayoutInflater.from(H5Activity.this).inflate(R.layout.dialog_item_choose_pic, null, false);
            final AlertDialog dialog = new AlertDialog.Builder(H5Activity.this).setView(view).create();
            view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });
            view.findViewById(R.id.takephoto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sheetNo;
                    if (data == null)
                        sheetNo = "";
                    else
                        sheetNo = data.toString();
                    try {
                        mCurrentPhotoFile = createPhotoFile(sheetNo);
                        mCallback = jsCallback;
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity checks that some camera app exists. The camera writes
                        // the full image to mTmpFile, which onActivityResult later compresses and
                        // deletes.
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            mTmpFile = OtherUtils.createFile(getApplicationContext());
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                            startActivityForResult(cameraIntent, PICK_PHOTO);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.msg_no_camera,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (ActivityNotFoundException ex) {
                        makeWarningText("拍照失败，请重新拍照!");
                    }
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });
            view.findViewById(R.id.choose_pic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCallback and mCurrentPhotoFile are set before startActivityForResult
                    // because onActivityResult reads both.
                    if (dialog.isShowing())
                        dialog.dismiss();
                    mCallback = jsCallback;
                    String sheetNo;
                    if (data == null)
                        sheetNo = "";
                    else
                        sheetNo = data.toString();
                    mCurrentPhotoFile = createPhotoFile(sheetNo);
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_PIC);
                }
            });
            dialog.show();
        }

        /**
         * The success, warning and error toasts differ only in layout; the code passed along does
         * not change the text shown.
         */
        void makeText(String text) {
            toastShow(R.layout.zyky_success_toast, 200, text);
        }

        void makeWarningText(String text) {
            toastShow(R.layout.zyky_warning_toast, 200, text);
        }

        void makeErrorText(int code, String text) {
            VibratorUtil.Vibrate((Activity) getContext(), 500);
            toastShow(R.layout.zyky_failure_toast, code, text);

        }

        /**
         * Inflates the given custom layout, which must contain a TextViewInfo TextView, and shows
         * it for LENGTH_SHORT.
         */
        private void toastShow(int resource, int code, String text) {
            View toastRoot = getLayoutInflater().inflate(resource, null);
            Toast toast = new Toast(getContext());
            //将自定义的toast布局文件设置给toast
            toast.setView(toastRoot);
            TextView tvInfo = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
            if (code == 200)
                tvInfo.setText(text);
            else
                tvInfo.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

        /**
         * Shows the printing dialog and runs the range print off the UI thread; on either outcome
         * it closes the dialog and answers mCallback, with an empty string for success and the
         * error text otherwise. mCallback is read when the task finishes, so a request that
         * replaced it in the meantime receives this result.
         */
        private void methodThatStartsTheAsyncTask(String BDAddress, String type, int s, int en, String temp, int method) {
            getDefaultDialog("正在打印...").show();
            TimeConsumingAsyncTask timeConsumingAsyncTask = new TimeConsumingAsyncTask(BDAddress, type, s, en, temp, method, new FragmentCallback() {
                @Override
                public void onTaskFinish() {
                    getDefaultDialog().dismiss();
                    mCallback.callback("");
                }


                @Override
                public void onTaskError(String error) {
                    getDefaultDialog().dismiss();
                    mCallback.callback(error);
                }
            });
            timeConsumingAsyncTask.execute();
        }

        /**
         * List variant with the same reply protocol; the task is built without a template, so
         * doInBackground takes the list path.
         */
        private void methodThatStartsTheAsyncTask(String BDAddress, String type, int printType, JSONArray list) {
            getDefaultDialog("正在打印...").show();
            TimeConsumingAsyncTask timeConsumingAsyncTask = new TimeConsumingAsyncTask(BDAddress, type, list, printType, new FragmentCallback() {
                @Override
                public void onTaskFinish() {
                    getDefaultDialog().dismiss();
                    mCallback.callback("");
                }


                @Override
                public void onTaskError(String error) {
                    getDefaultDialog().dismiss();
                    mCallback.callback(error);
                }
            });
            timeConsumingAsyncTask.execute();
        }

        /**
         * True only for an existing service whose state is not NONE, LISTEN or CONNECTING; any
         * other state counts as usable for printing.
         */
        private boolean isBluetoothPrintAvailable() {
            BluetoothChatService mLabelChatService = ApplicationExt.getInstance().getMBlueChatService();
            if (mLabelChatService != null && mLabelChatService.getState() != BluetoothChatService.STATE_NONE
                    && mLabelChatService.getState() != BluetoothChatService.STATE_LISTEN
                    && mLabelChatService.getState() != BluetoothChatService.STATE_CONNECTING) {
                return true;
            }
            return false;
        }

        /**
         * Chooses by the service state. With no service it creates one and connects; in NONE it
         * only calls start(), without using the address. In LISTEN or CONNECTING it stops and
         * discards the service and connects anew; in any other state it does nothing.
         */
        private void connectAddress(String address) {
            BluetoothChatService bluetoothChatService = ApplicationExt.getInstance().getMBlueChatService();
            if (bluetoothChatService == null) {
                remoteBlueChatDevice(address);
            } else if (bluetoothChatService.getState() == BluetoothChatService.STATE_NONE) {
                bluetoothChatService.start();
            } else if (bluetoothChatService.getState() == BluetoothChatService.STATE_LISTEN
                    || bluetoothChatService.getState() == BluetoothChatService.STATE_CONNECTING) {
                bluetoothChatService.stop();
                ApplicationExt.getInstance().setMBlueChatService(null);
                remoteBlueChatDevice(address);
            }
        }

        /**
         * Reuses or creates the shared service wired to mHandler, then asks it to connect to the
         * device at address; progress comes back through mHandler messages.
         */
        private void remoteBlueChatDevice(String address) {
            BluetoothChatService bluetoothChatService = ApplicationExt.getInstance().getMBlueChatService();
            if (bluetoothChatService == null) {
                bluetoothChatService = new BluetoothChatService(mHandler);
                ApplicationExt.getInstance().setMBlueChatService(bluetoothChatService);
            }
            try {
                BluetoothAdapter mBluetoothAdapter = ApplicationExt.getInstance().getMBluetoothAdapter();
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // The socket created here is not kept; the call can throw the IOException caught
                // below, which is shown as a warning toast.
                device.createRfcommSocketToServiceRecord(BluetoothConst.MY_UUID);
                bluetoothChatService.connect(device);
            } catch (IOException e1) {
                makeWarningText(e1.getMessage());
            }
        }
    }


    /**
     * Static, so it reaches the bridge only through its callback; whether template is null decides
     * which print path runs.
     */
    private static class TimeConsumingAsyncTask extends AsyncTask<Void, Void, Integer> {

        private int TASK_RESULT_FINISH = 1;
        private int TASK_RESULT_ERROR = 2;
        private int startPage;
        private int endPage;
        private String template = null;
        private String BDAddress;
        private String type;
        private int printType;
        private FragmentCallback mFragmentCallback;
        private JSONArray list;
        private String errorMsg;

        TimeConsumingAsyncTask(String BDAddress, String type, int startPage, int endPage, String template, int printType, FragmentCallback mFragmentCallback) {
            this.BDAddress = BDAddress;
            this.type = type;
            this.startPage = startPage;
            this.endPage = endPage;
            this.template = template;
            this.printType = printType;
            this.mFragmentCallback = mFragmentCallback;
        }

        TimeConsumingAsyncTask(String BDAddress, String type, JSONArray list, int printType, FragmentCallback mFragmentCallback) {
            this.BDAddress = BDAddress;
            this.type = type;
            this.list = list;
            this.printType = printType;
            this.mFragmentCallback = mFragmentCallback;
        }

        @Override
        protected void onPreExecute() {
            //第一个执行方法
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            //第二个执行方法,onPreExecute()执行完后执行
            if (printType == 1) {
                // Direct mode (printType 1) opens the printer here on the background thread; a
                // failure returns early with CommBluetooth's error message.
                if (!CommBluetooth.OpenPrinter(BDAddress)) {
                    errorMsg = CommBluetooth.ErrorMessage;
                    return TASK_RESULT_ERROR;
                }
            }
            PrintSheet printSheet = new PrintSheet();

            RunResult runResult;
            // template is non-null only when the range constructor was used, so it picks which
            // requestCommands overload runs.
            if (template != null)
                runResult = printSheet.requestCommands(BDAddress, type, startPage, endPage, printType, template);
            else {
                runResult = printSheet.requestCommands(BDAddress, type, printType, list);
            }
            if (runResult.isSuccess())
                return TASK_RESULT_FINISH;
            errorMsg = runResult.getMessage();
            return TASK_RESULT_ERROR;
        }

        /**
         * Runs on the UI thread, so the callbacks can dismiss the dialog and reply to the page
         * directly; comparing with == unboxes the Integer result.
         */
        @Override
        protected void onPostExecute(Integer result) {
            //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用

            if (result == TASK_RESULT_FINISH) {
                mFragmentCallback.onTaskFinish();

            } else if (result == TASK_RESULT_ERROR) {
                mFragmentCallback.onTaskError(errorMsg);
            }
        }
    }

    /**
     * Completion contract between the print task and the bridge: one of the two methods is called
     * for each task that returns a result.
     */
    interface FragmentCallback {

        void onTaskFinish();

        void onTaskError(String errorMsg);
    }

    /**
     * Creates the dialog once and afterwards only updates its message, using the first argument if
     * given and the default loading text otherwise. It cannot be cancelled, but the key listener
     * still dismisses it on a back key-down and returns false so the event is not consumed.
     */
    private void createProgressDialog(String... arrgs) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissDefaultDialog();
                    }
                    return false;
                }
            });
        }
        // A varargs call with no arguments passes an empty array, which falls through to the
        // default message.
        if (arrgs != null && arrgs.length > 0) {
            progressDialog.setMessage(arrgs[0]);
        } else
            progressDialog.setMessage("加载中,请稍候...");
    }

    void dismissDefaultDialog() {
        if (getDefaultDialog().isShowing()) {
            getDefaultDialog().dismiss();
        }
    }

    /**
     * Every call resets the message, so a bare getDefaultDialog() call, including one made just
     * before dismiss, sets the default text.
     */
    ProgressDialog getDefaultDialog(String... arrgs) {
        createProgressDialog(arrgs);
        return progressDialog;
    }

    /**
     * The back key calls the page's global back() function and logs its result; this method never
     * calls super and returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("LogName", "back");
            mXWalkView.evaluateJavascript("back();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.d("LogName", s);
                }
            });
            return false;
        }
        return false;
    }

    /**
     * Camera output file, set just before the capture intent and cleared once the photo has been
     * processed.
     */
    private File mTmpFile;
    /**
     * Supplies only the file name for the compressed image; it is set in the choice dialog.
     */
    private File mCurrentPhotoFile;
    /**
     * Request codes that onActivityResult routes on.
     */
    private static final int PICK_PHOTO = 1;

    private static final int BlUETOOTH = 2;

    private String formatPath(String path) {
        if (path != null) {
            if (path.startsWith("file://")) {
                return path.replace("file://", "");
            } else
                return path;
        }
        return path;
    }

    /**
     * Completes the deferred requests stored in mCallback: a camera capture, a return from
     * enabling Bluetooth or from settings, and a gallery pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_PHOTO) {//拍照获取的照片
            if (resultCode == Activity.RESULT_OK) {
                // mTmpFile is the camera output and mCallback is the page's takePhoto reply, so
                // both must be present; a cancelled capture (not RESULT_OK) sends no reply.
                if (mTmpFile != null && mCallback != null) {
                    String oriPath = mTmpFile.getPath();
                    oriPath = formatPath(oriPath);
                    // Compresses into a file named like mCurrentPhotoFile, passing the current
                    // address name and 60 to the compressor, then deletes both the compressed and
                    // the raw file once the string is read.
                    File orientFile = ImageHelper
                            .compressImage(oriPath, mCurrentPhotoFile
                                            .getName(), app.
                                            getCurrentAddressName(),
                                    60);
                    String filStr = FileHelper.getPhotoStr(orientFile);
                    //处理完成删除旋转文件
                    FileHelper.deleteOriFile(orientFile);
                    //删除拍照产生的未压缩处理的原图
                    FileHelper.deleteOriFile(mTmpFile);
                    mTmpFile = null;
                    mCallback.callback(filStr);
                }
            }
        } else if (requestCode == BlUETOOTH) {

            // Answered for any result code, so cancelling the enable request or leaving settings
            // still sends the current paired list.
            mCallback.callback(getBlueDeviceList());

        } else if (requestCode == SELECT_PIC && data != null) {//相册选择的照片
            // Gallery result; on cancel data is null, so the branch is skipped and nothing is
            // sent.
            Uri selectedImage = data.getData();
            String tempPath;
            // Content URIs are turned into a file path by one FileUtil helper below API 19 and by
            // another from 19 on.
            if (Build.VERSION.SDK_INT < 19) {
                tempPath = FileUtil.getSmallPath(this,selectedImage);
            } else {
                tempPath = FileUtil.getBigPath(this, selectedImage);
            }
            File orientFile = ImageHelper
                    .compressImage(tempPath, mCurrentPhotoFile
                                    .getName(), app.
                                    getCurrentAddressName(),
                            60);
            String filStr = FileHelper.getPhotoStr(orientFile);
            mCallback.callback(filStr);
        }
    }

    /**
     * Reports ready only when the adapter is enabled and in STATE_ON, so states that are turning
     * on or off report not ready; with no adapter it shows a toast and returns an empty object.
     */
    public JSONObject getBlueDeviceState() {
        JSONObject retJSONObj = new JSONObject();
        try {
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBtAdapter == null) {
                Toast.makeText(getContext(), "本机没有找到蓝牙硬件或驱动", Toast.LENGTH_LONG).show();
            } else {
                if (mBtAdapter.isEnabled() && mBtAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    retJSONObj.put("state", "ready");

                } else {
                    retJSONObj.put("state", "not ready");

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retJSONObj;
    }

    /**
     * Each paired device becomes an object with name, address and mod 0; a null name is sent as an
     * empty string. With no adapter the result is an empty array.
     */
    public JSONArray getBlueDeviceList() {
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        JSONArray array = new JSONArray();
        if (mBtAdapter != null) {
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    JSONObject retJSONObj = new JSONObject();
                    String deviceName;
                    if (device.getName() == null) {
                        deviceName = "";
                    } else {
                        deviceName = device.getName();
                    }
                    try {
                        retJSONObj.put("name", deviceName);
                        retJSONObj.put("address", device.getAddress());
                        retJSONObj.put("mod", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(retJSONObj);
                }
            }

        }
        return array;
    }


    /**
     * Hides the view and pauses its timers; onResume calls refresh, which undoes both.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mXWalkView != null) {
            mXWalkView.onHide();
            mXWalkView.pauseTimers();
        }
    }

    /**
     * Shows and resumes the view, calls the page's refresh() only if the page defines one, and
     * republishes this view as the app's current web view.
     */
    protected void refresh() {
        if (mXWalkView != null) {
            mXWalkView.onShow();
            mXWalkView.resumeTimers();
            // The 'refresh' in window test keeps pages without that function from throwing a
            // ReferenceError.
            mXWalkView.evaluateJavascript("'refresh' in window && refresh();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.d("LogName", s);
                }
            });
            app.setCurrentWeb(mXWalkView);
        }
    }

    /**
     * Recursively converts org.json objects into plain maps, turning nested arrays into lists;
     * JSONObject.NULL values are kept as they are, not turned into null.
     */
    public static Map<String, Object> jsonToMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonToMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Array counterpart of jsonToMap; element order is kept.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonToMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Forwards the intent to the view without calling setIntent, so getIntent and url still hold
     * the original page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (mXWalkView != null)
            mXWalkView.onNewIntent(intent);
    }

    /**
     * Unregisters the network receiver first, then destroys the view and removes this activity
     * from the AppManager stack. The unregister call is wrapped because unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister receiver
        if (this.receiver != null) {
            try {
                if (mXWalkView != null)
                    mXWalkView.getContext().unregisterReceiver(this.receiver);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error unregistering network receiver: " + e.getMessage(), e);
            } finally {
                // Cleared in finally so that a later call does not try to unregister again.
                receiver = null;
            }
        }
        if (mXWalkView != null)
            mXWalkView.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Compares JSON text so that only real changes are pushed. For example, going from wifi to 4g
     * sends "4g", while a repeated wifi broadcast with the same extraInfo sends nothing; a change
     * in extraInfo alone also counts and resends the same type.
     */
    private void updateConnectionInfo(NetworkInfo info) {
        // send update to js if connection hasChanged
        JSONObject thisInfo = getConnectionInfo(info);
        if (!thisInfo.toString().equals(String.valueOf(this.lastInfo))) {
            String connectionType = "";
            try {
                connectionType = thisInfo.get("type").toString();
            } catch (JSONException e) {
                Log.d(LOG_TAG, e.getLocalizedMessage());
            }
            sendUpdate(connectionType);
            this.lastInfo = thisInfo;
        }
    }

    /**
     * Notifies two listeners: the stored getConnectionInfo callback and a networkConnection DOM
     * event whose detail.type holds the value. The type is spliced into the script text and is
     * always one of the TYPE_ constants, which contain no quotes.
     */
    private void sendUpdate(String type) {
        if (connectionCallback != null)
            connectionCallback.callback(type);
        if (mXWalkView != null) {
            mXWalkView.evaluateJavascript("document.dispatchEvent(new CustomEvent(\"networkConnection\", {'detail': {\n" +
                    "                type: \"" + type + "\"\n" +
                    "            }}));", null);
        }
    }

    /**
     * Classifies by the lower-cased type name: wifi, ethernet or names starting with eth, then
     * mobile or cellular subtypes into 2g, 3g or 4g, with unknown as the fallback; null info gives
     * none. For example, MOBILE with subtype HSPA+ lower-cases to hspa+ and returns 4g, while
     * plain HSPA returns 3g.
     */
    private String getType(NetworkInfo info) {
        String type = TYPE_NONE;
        if (info != null) {
            String subtype = null;
            String typeName = info.getTypeName().toLowerCase(Locale.US);

            Log.d(LOG_TAG, "toLower : " + typeName.toLowerCase());
            Log.d(LOG_TAG, WIFI + " : " + TYPE_WIFI);

            if (typeName.equals(WIFI)) {
                type = TYPE_WIFI;
            } else if (typeName.toLowerCase().equals(TYPE_ETHERNET) || typeName.toLowerCase().startsWith(
                    TYPE_ETHERNET_SHORT)) {
                type = TYPE_ETHERNET;
            } else if (typeName.equals(MOBILE) || typeName.equals(CELLULAR)) {
                type = TYPE_UNKNOWN;

                // Mobile connections stay unknown unless the subtype matches one of the lists
                // below.
                subtype = info.getSubtypeName().toLowerCase(Locale.US);
                if (subtype.equals(GSM) ||
                        subtype.equals(GPRS) ||
                        subtype.equals(EDGE) ||
                        subtype.equals(TWO_G)) {
                    return TYPE_2G;
                }
                // startsWith catches every subtype name that begins with cdma, such as the EvDo
                // variants, not just the exact word.
                if (subtype.startsWith(CDMA) ||
                        subtype.equals(UMTS) ||
                        subtype.equals(ONEXRTT) ||
                        subtype.equals(EHRPD) ||
                        subtype.equals(HSUPA) ||
                        subtype.equals(HSDPA) ||
                        subtype.equals(HSPA) ||
                        subtype.equals(THREE_G)) {
                    return TYPE_3G;
                }
                if (subtype.equals(LTE) ||
                        subtype.equals(UMB) ||
                        subtype.equals(HSPA_PLUS) ||
                        subtype.equals(FOUR_G)) {
                    return TYPE_4G;
                }
            } else {
                type = TYPE_UNKNOWN;
            }
        }
        return type;
    }

    /**
     * Produces an object with type and extraInfo. The type is none for no network or a
     * disconnected one and getType's result otherwise; extraInfo comes from NetworkInfo and can be
     * null, in which case JSONObject.put leaves the key out.
     */
    private JSONObject getConnectionInfo(NetworkInfo info) {
        String type = TYPE_NONE;
        String extraInfo = "";
        if (info != null) {
            if (!info.isConnected()) {
                type = TYPE_NONE;
            } else {
                type = getType(info);
            }
            extraInfo = info.getExtraInfo();
        }

        Log.d(LOG_TAG, "Connection Type: " + type);
        Log.d(LOG_TAG, "Connection Extra Info: " + extraInfo);

        JSONObject connectionInfo = new JSONObject();
        try {
            connectionInfo.put("type", type);
            connectionInfo.put("extraInfo", extraInfo);
        } catch (JSONException e) {
            Log.d(LOG_TAG, e.getLocalizedMessage());
        }

        return connectionInfo;
    }
}
