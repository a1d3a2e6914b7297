/*
 * Drives the takePhoto handler through its chooser dialog to the camera or gallery intent. It then
 * feeds a result back with receiveResult and checks that the page gets a Base64 JPEG of the
 * expected size. A MediaStoreProvider registered under the media authority plays the phone's media
 * store. Its call records the camera's output file and hands out the fixed ITEM Uri, and its query
 * turns any Uri back into that file's path. The static picture field links the two, so call must
 * run before query.
 */
package com.quadavik.wlyzx;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.quadavik.wlyzx.support.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's takePhoto, from the camera and from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private final Page page = Page.open("file:///www/views/sign.html");
    /**
     * The one content Uri the provider hands out and resolves.
     */
    private static final Uri ITEM = Uri.parse("content://media/external/images/media/7");
    /**
     * Static so that the provider instance and the test share the file. Camera tests set it
     * through call, and the gallery test sets it directly.
     */
    private static File picture;

    /**
     * The phone's media store: its scan (Android 11+ runs it on a camera's file:// output) gives
     * the file a content Uri; a content Uri resolves to the file's path.
     */
    public static class MediaStoreProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Any call method is taken as a scan of path: the file is remembered and ITEM is returned
         * under EXTRA_STREAM.
         */
        public Bundle call(String method, String path, Bundle extras) {
            picture = new File(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ITEM);
            return out;
        }
        /**
         * The row has one value, so this works only for a query of exactly one column, which gets
         * the remembered path for any Uri.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Registered before each test so that the app's media-store calls reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Sends takePhoto, taps the dialog's button and returns the started intent with the callback id. */
    private Intent choose(int button, String[] callbackId) throws Exception {
        // The callback id goes back through the array because the method returns the intent.
        callbackId[0] = page.send("takePhoto", "ZX0001");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The click closes the dialog and starts an activity for result, which is read from the
        // activity's shadow.
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(page.activity).getNextStartedActivityForResult().intent;
    }

    private static void writeJpeg(File file, int w, int h) throws Exception {
        // A blank image written by ImageIO gives a real JPEG of the given size for the app to
        // read.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private void assertJpegAnswer(String callbackId, int w, int h) throws Exception {
        byte[] jpeg = Base64.decode((String) page.answer(callbackId));
        // Every JPEG starts with the bytes FF D8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(w, bitmap.getWidth());
        assertEquals(h, bitmap.getHeight());
    }

    @Test
    public void cameraPhotoComesBackAsBase64Jpeg() throws Exception {
        // Registers an activity that handles IMAGE_CAPTURE with the default category, so the app
        // finds a camera. Without it the no-camera toast shows, as the last test checks.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(page.activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(page.activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        String[] id = new String[1];
        Intent capture = choose(R.id.takephoto, id);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT is the Uri returned by the provider's call, so picture now names the file
        // the camera is to fill.
        assertEquals(ITEM, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File photo = picture;
        // Writes the 64×48 photo that the camera would have written.
        writeJpeg(photo, 64, 48);
        shadowOf(page.activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertJpegAnswer(id[0], 64, 48);
        // The app deletes the camera file after reading it, while the answer still holds the 64×48
        // image.
        assertFalse(photo.exists());
    }

    @Test
    public void galleryPictureComesBackAsBase64Jpeg() throws Exception {
        String[] id = new String[1];
        Intent pick = choose(R.id.choose_pic, id);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery file is made after the pick, since query looks it up only when the result
        // arrives.
        picture = File.createTempFile("gallery", ".jpg");
        writeJpeg(picture, 2000, 1000);
        shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ITEM));
        // A 2000×1000 picture comes back at 1000×500: halved here, with the aspect kept.
        assertJpegAnswer(id[0], 1000, 500);
    }

    @Test
    public void noCameraShowsItsToast() throws Exception {
        // No camera is registered, so the click shows msg_no_camera instead of starting an
        // activity. The null data shows that the sheet number is not needed to get that far.
        page.send("takePhoto", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
        assertEquals(page.activity.getString(R.string.msg_no_camera), ShadowToast.getTextOfLatestToast());
    }
}
