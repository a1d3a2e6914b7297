/*
 * Shows an update dialog whose message and download link come from a JSON object, starts the app
 * download as soon as the dialog is created, and mirrors the download progress in a bar and two
 * labels. The user cannot cancel it. It closes only when the download reports completion or an
 * error, or when reading the data or starting the download fails.
 */
package com.quadavik.wlyzx.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadavik.wlyzx.R;
import com.quadavik.wlyzx.util.StringUtil;
import com.quadavik.wlyzx.util.UtilsLibrary;

import java.net.URL;

import org.json.JSONObject;

/**
 * 确定升级Dialog
 *
 */
public class ComfirmUpdateDialog extends Dialog implements View.OnClickListener,UtilsLibrary.UploadCallBack {

    private TextView contentTv;
    private TextView progresTv;
    private ProgressBar progressBar;
    private TextView percentTv;
    /**
     * Expected to hold the string keys "url" and "message", which are read once in onCreate.
     */
    private JSONObject mData;

    public ComfirmUpdateDialog(@NonNull Context context, JSONObject data) {
        super(context);
        this.mData = data;
        if(mData == null){
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comfirm_update);
        // With both set, the back key and outside taps do nothing, so only the dismiss calls in
        // this class close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        // A fully transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        initView();
        setDataAndStartDownload();
    }

    private void initView(){
        contentTv = (TextView) findViewById(R.id.content);
        progresTv = (TextView) findViewById(R.id.progresTv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        percentTv = (TextView) findViewById(R.id.percentTv);
    }

    /**
     * Any failure here, including a null mData, a missing key or a malformed URL, lands in the
     * catch, which shows a toast and closes the dialog.
     */
    private void setDataAndStartDownload(){
        try{
            String urlStr = mData.getString("url");
            String message = mData.getString("message");
            URL downUrl = new URL(urlStr);
            // "$" marks line breaks in the message, so "Fixes$Speed" shows as two lines.
            message = message.replace("$","\n");
            contentTv.setText(message);

            UtilsLibrary util = new UtilsLibrary(getContext());
            util.setLastContent(message);
            // This dialog is passed as the callback, so the download drives the progress views and
            // the closing below.
            util.downloadApp(downUrl,true,this);
        }catch (Exception e){
            Toast.makeText(getContext(),"下载失败",Toast.LENGTH_SHORT).show();
            // onCreate runs inside show(), before the dialog counts as showing: dismiss once shown
            contentTv.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpload(int progress) {
        Log.e("updater","progress = "+progress);
        progressBar.setProgress(progress);
        progresTv.setText(progress + "/100");
        percentTv.setText(progress + "%");
    }

    @Override
    public void onUploadComplete() {
        dismiss();
    }

    @Override
    public void onUploadError(String msg) {
        // When StringUtil.isEmpty reports the message empty, the dialog closes without a toast.
        if(!StringUtil.isEmpty(msg)){
            Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }
}
