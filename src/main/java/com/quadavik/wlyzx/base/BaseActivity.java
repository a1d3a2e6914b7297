/*
 * Base screen that the app's activities extend for shared helpers. onCreate sets up a title-less
 * window and keeps the fragment manager and a self reference for later use. On top of that come
 * small wrappers: starting activities and in-package services, one lazily created progress dialog
 * reused for every show and dismiss, fragment replacement with optional animations, and
 * custom-layout toasts that also vibrate on error. The setContentView, onResume and onPause
 * overrides only pass through to the framework.
 */
package com.quadavik.wlyzx.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadavik.wlyzx.R;
import com.quadavik.wlyzx.media.VibratorUtil;

public class BaseActivity extends FragmentActivity {
    /**
     * Lets anonymous listeners and toasts refer to the activity without writing BaseActivity.this.
     */
    protected BaseActivity act;
    // intent获得设备地址静态变量数字达到
    public static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * The request codes 1, 2 and 3 are distinct, so onActivityResult can tell the three requests
     * apart.
     */
    protected static final int REQUEST_PAIRED_DEVICE = 3;
    protected static final int REQUEST_ENABLE_BT = 2;

    // 管理Fragment
    protected FragmentManager fragmentManager;
    protected ProgressDialog progressDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Android accepts window features only before any content is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 初始化Fragment
        fragmentManager = getSupportFragmentManager();
        // 保存当前Activity引用
        act = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void startActivity(Class<? extends Activity> targetClazz,
                              Bundle bundle) {
        Intent intent = new Intent(this, targetClazz);
        // A null bundle, as passed by the one-argument overload, starts the activity with no
        // extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivity(Class<? extends Activity> targetClazz) {
        startActivity(targetClazz, null);
    }

    public void ExplicitStartService(String action) {
        Intent mIntent = new Intent();
        mIntent.setAction(action);
        // Limiting the action to this package turns the intent into one Android accepts for
        // starting a service; a bare implicit intent is rejected from Android 5.0 on.
        mIntent.setPackage(getPackageName());
        startService(mIntent);
    }

    public void ExplicitStopService(String action) {
        Intent mIntent = new Intent();
        mIntent.setAction(action);
        mIntent.setPackage(getPackageName());
        stopService(mIntent);
    }

    /**
     * 创建进度条dialog
     */
    private void createProgressDialog(String... messages) {
        // Only one dialog per activity is ever built. Later calls just change its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // The dialog is not cancelable, so the Back key only closes it through this
                    // listener. Returning false still passes the key event on.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissDefaultDialog();
                    }
                    return false;
                }
            });
        }
        // With no arguments the message resets to the default loading text, so a plain
        // getDefaultDialog() call overwrites any custom message.
        if (messages != null && messages.length > 0) {
            progressDialog.setMessage(messages[0]);
        } else {
            progressDialog.setMessage("加载中，请稍候...");
        }
    }

    /**
     * 显示默认的dialog
     */
    public void showDefaultDialog(String message) {
        // Both getDefaultDialog calls set the same message, so the text is refreshed even when the
        // dialog is already showing.
        if (!getDefaultDialog(message).isShowing())
            getDefaultDialog(message).show();
    }

    /**
     * 关闭默认的dialog
     */
    public void dismissDefaultDialog() {
        // Calling this before any dialog exists creates one just to check it, and resets its
        // message to the default.
        if (getDefaultDialog().isShowing()) {
            getDefaultDialog().dismiss();
        }
    }

    /**
     * 获取默认Dialog
     */
    public ProgressDialog getDefaultDialog(String... messages) {
        createProgressDialog(messages);
        return progressDialog;
    }

    public void replaceFragmentWithDefaultAnimation(int contaninerId,
                                                    Fragment fragment, boolean addToBack) {
        replaceFragment(contaninerId, fragment, addToBack,
                R.anim.right_to_left_in, R.anim.right_to_left_out,
                R.anim.left_to_right_in, R.anim.left_to_right_out);
    }

    public void replaceFragment(int contaninerId, Fragment fragment,
                                boolean addToBack, int enterAnim, int exitAnim, int popEnter,
                                int popExit) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // Integer.MIN_VALUE means no animation, and only enterAnim is checked, so the other three
        // values are ignored then.
        if (enterAnim != Integer.MIN_VALUE) {
            ft.setCustomAnimations(enterAnim, exitAnim, popEnter,
                    popExit);
        }
        // An already-added fragment is only made visible again; it is not re-inserted, and
        // addToBack has no effect in that case.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            if (addToBack) {
                ft.addToBackStack(null);
            }
            ft.replace(contaninerId, fragment);
        }
        // Unlike commit, this does not throw after onSaveInstanceState, but the change can be lost
        // if the activity is then restored.
        ft.commitAllowingStateLoss();
    }

    public void replaceFragment(int contaninerId, Fragment fragment,
                                boolean addToBack) {
        replaceFragment(contaninerId, fragment, addToBack,
                Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE,
                Integer.MIN_VALUE);
    }

    public void makeText(String msg) {
        toastShow(R.layout.zyky_success_toast, 200, msg);
    }

    public void makeWarningText(String msg) {
        toastShow(R.layout.zyky_warning_toast, 200, msg);
    }

    public void makeErrorText(int code, String msg) {
        // Vibrates for 500 ms even when code is 200, in which case only the text is shown, without
        // the code.
        VibratorUtil.Vibrate(act, 500);//设置震动时间
        toastShow(R.layout.zyky_failure_toast, code, msg);
    }

    private void toastShow(int resource, int code, String msg) {
        View toastRoot = getLayoutInflater().inflate(resource, null);
        Toast toast = new Toast(act);
        toast.setView(toastRoot);
        TextView tvInfo = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
        // Code 200 shows the bare message. Any other code is prefixed, so 404 and "not found"
        // display as "404,not found". Each layout must contain a TextViewInfo view.
        if (code == 200) {
            tvInfo.setText(msg);
        } else {
            tvInfo.setText(String.valueOf(code) + "," + msg);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
