/*
 * Drives H5Activity through the Page helper to check the bridge handlers that work on the phone
 * alone. Each test sends a message by handler name. It then reads either the answer the page got
 * or the side effect that Robolectric's shadows recorded: a toast, a dialog, a tone, the vibrator
 * or a started intent. Every test gets a fresh home page from the field initializer, so callback
 * ids start again at cb_1.
 */
package com.quadavik.wlyzx;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;

import com.quadavik.wlyzx.base.ApplicationExt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge handlers that need no printer, server or download. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    /**
     * JUnit makes a new instance for each test method, so each test has its own activity and its
     * own callback counter.
     */
    private final Page page = Page.open("file:///www/views/home.html");

    /**
     * A fixed waybill; the tests change one field at a time with put to see which fields feed the
     * signature.
     */
    private static JSONObject waybill() throws Exception {
        return new JSONObject().put("sheetNo", "ZX0001").put("fromOrgName", "广州").put("toOrgName", "北京")
                .put("goodsName", "配件").put("goodsAmount", 3).put("goodsWeight", 12.5).put("cod", 0);
    }

    @Test
    public void md5SignSheetSignsTheWaybill() throws Exception {
        // page.answer returns the last responseData for the callback id that send returned, here
        // the signature.
        Object sign = page.answer(page.send("md5SignSheet", waybill()));
        // 32 lowercase hex characters, the form of an MD5 hex digest.
        assertTrue(String.valueOf(sign).matches("[0-9a-f]{32}"));
        // The same input twice gives the same signature, so nothing time-based or random goes into
        // it.
        assertEquals(sign, page.answer(page.send("md5SignSheet", waybill())));
        // The weight sent as the string "12.50" must sign the same as the number 12.5, so the
        // weight counts by its value and not by its JSON form.
        assertEquals(sign, page.answer(page.send("md5SignSheet", waybill().put("goodsWeight", "12.50"))));
        // Changing the amount or the sheet number must change the signature, so both go into the
        // hash.
        assertNotEquals(sign, page.answer(page.send("md5SignSheet", waybill().put("goodsAmount", 4))));
        assertNotEquals(sign, page.answer(page.send("md5SignSheet", waybill().put("sheetNo", "ZX0002"))));
    }

    @Test
    public void toastLoadingAndSubscribe() throws Exception {
        // showToast makes a plain toast, read through ShadowToast's text. mediaVibrate's toast has
        // a custom view and is read through Page.toastText instead.
        page.send("showToast", "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        page.send("showLoading", "正在提交...");
        // The dialog instance is kept so that hideLoading can be checked against the same dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertEquals("正在提交...", shadowOf((ProgressDialog) loading).getMessage());
        // hideLoading takes no data; send then leaves the data key out.
        page.send("hideLoading", null);
        assertFalse(loading.isShowing());

        // subscribe stores the user id on the application singleton; only userId is checked here.
        page.send("subscribe", new JSONObject().put("companyNo", "C1").put("userId", "u42").put("orgId", "o7"));
        assertEquals("u42", ApplicationExt.getInstance().currentUserId);
    }


    @Test
    public void mediaVibrateTonesAndErrorToasts() throws Exception {
        // The vibrator is taken from the activity so that its shadow is the one the handler uses.
        Vibrator vibrator = (Vibrator) page.activity.getSystemService(Vibrator.class);
        // Code 200 is the success case: it beeps, does not vibrate and shows no toast.
        page.send("mediaVibrate", new JSONObject().put("code", 200).put("message", "ok"));
        // getPlayedTones keeps growing across sends, so indexes 0, 1 and 2 pick the tone of each
        // successive call.
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, ShadowToast.shownToastCount());

        // Code 601 plays the error tone, vibrates and shows the message in the app's custom toast.
        page.send("mediaVibrate", new JSONObject().put("code", 601).put("message", "单号错误"));
        assertEquals(ToneGenerator.TONE_SUP_ERROR, ShadowToneGenerator.getPlayedTones().get(1).type());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals("单号错误", Page.toastText());

        // Code 602 plays the NACK tone and also shows the message; vibration is not checked here.
        page.send("mediaVibrate", new JSONObject().put("code", 602).put("message", "操作失败"));
        assertEquals(ToneGenerator.TONE_PROP_NACK, ShadowToneGenerator.getPlayedTones().get(2).type());
        assertEquals("操作失败", Page.toastText());
    }

    @Test
    public void callShareAndSmsCarryThePagesValues() throws Exception {
        // call starts ACTION_CALL with a tel: Uri built from the number as given.
        page.send("call", "13800000000");
        Intent call = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13800000000"), call.getData());

        page.send("share", "运单 ZX0001");
        // share goes through a chooser. The started intent carries the ACTION_SEND intent in
        // EXTRA_INTENT, so the text is read from that inner intent.
        Intent share = shadowOf(page.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("运单 ZX0001", share.getStringExtra(Intent.EXTRA_TEXT));

        // The phone becomes an smsto: Uri and the message becomes the sms_body extra.
        page.send("sendSMS", new JSONObject().put("phone", "13900000000").put("message", "到货了"));
        Intent sms = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:13900000000"), sms.getData());
        assertEquals("到货了", sms.getStringExtra("sms_body"));
    }
}
