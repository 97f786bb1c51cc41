/*
 * Tests the avatar picker reached through the selectPhoto extenInter call. The chain runs from a
 * sheet with camera and gallery items, through runtime permission requests and the camera or
 * gallery intent, to a crop screen and the Base64 JPEG handed back to the game. The helpers replay
 * this chain on the test activity: pick opens the sheet and clicks an item, next reads the started
 * intent after idling, reply feeds a result back, and cropAndCheck runs the crop screen and
 * inspects the answer.
 */
package com.m2.m2frame.changeavatar;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.m2.m2frame.GameTest;
import com.m2.sdk.ChannelUtils;
import com.tbruyelle.rxpermissions.ShadowActivity;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

public class ChangeAvatarUtilTest extends GameTest {

    /** Opens the sheet as the game does, clicks an item (-1: cancel), returns the activity then started. */
    private Intent pick(int item) {
        ChannelUtils.extenInter("selectPhoto", "");
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // In these tests item 0 leads to the camera and item 1 to the gallery.
        if (item < 0) sheet.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        else shadowOf(sheet).clickOnItem(item);
        return next();
    }

    private Intent next() {
        idle();
        // Takes the next started intent off the queue; the result is null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void reply(Intent request, int code, Intent data) {
        shadowOf(activity).receiveResult(request, code, data);
    }

    private static void write(int w, int h, OutputStream out) throws Exception {
        // Closes the stream even when the caller opened it, as with a content resolver stream.
        try (OutputStream o = out) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private Uri image(int w, int h) throws Exception {
        // Uses a fixed name in the cache dir, so each call overwrites the previous picture.
        File f = new File(activity.getCacheDir(), "picked.png");
        write(w, h, new FileOutputStream(f));
        return Uri.fromFile(f);
    }

    /** Plays the crop screen on the crop request, then checks the game got a 110 px square JPEG. */
    private void cropAndCheck(Intent request) throws Exception {
        // Runs UCropActivity on the app's own request and passes its result code and intent
        // straight back, as the system would.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        reply(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        List<String> got = received();
        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("ChannelUtils.onExtenInterRespone("));
        JSONArray args = args(got.get(0));
        assertEquals("selectPhoto", args.getString(0));
        // The Base64 text must hold no line breaks.
        assertFalse(args.getString(1).contains("\n"));
        byte[] jpeg = Base64.decode(args.getString(1), Base64.DEFAULT);
        // FF D8 are the JPEG start bytes, so the reply is JPEG even though a PNG was picked.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A 300x200 or 200x300 picture ends up as 110x110, so the crop is square and scaled.
        assertEquals(110, b.getWidth());
        assertEquals(110, b.getHeight());
    }

    @Test
    public void galleryPhotoIsCroppedAndSent() throws Exception {
        // The permission is granted beforehand, so the gallery opens without a permission screen.
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        Intent gallery = pick(1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        reply(gallery, RESULT_OK, new Intent().setData(image(300, 200)));
        cropAndCheck(next());
    }

    @Test
    public void galleryAsksForPermissionFirst() {
        for (boolean grant : new boolean[] {false, true}) {
            // Without the permission, pick starts the rxpermissions ShadowActivity, which is built
            // here to answer the request. Grant result 0 opens the gallery, and -1 leaves nothing
            // started.
            ShadowActivity ask = Robolectric.buildActivity(ShadowActivity.class, pick(1)).setup().get();
            PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
            assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
            ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {grant ? 0 : -1});
            Intent gallery = next();
            assertEquals(grant, gallery != null && Intent.ACTION_PICK.equals(gallery.getAction()));
        }
    }

    @Test
    public void cameraAsksForStorageToo() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        ShadowActivity ask = Robolectric.buildActivity(ShadowActivity.class, pick(0)).setup().get();
        // Even with CAMERA already granted, the camera path asks for camera, read storage and
        // write storage together.
        assertArrayEquals(new String[] {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(ask).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void detailedPhotoIsScaledDownUnder4K() {
        // A 300x300 image of seeded random noise compresses poorly, so fitting under 4096 bytes
        // forces compressBitmap to shrink the width too; seed 1 keeps the run repeatable.
        int[] noise = new int[300 * 300];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) noise[i] = 0xFF000000 | random.nextInt(0x1000000);
        byte[] jpeg = Base64.decode(ChangeAvatarUtil.getInstance().compressBitmap(
                Bitmap.createBitmap(noise, 300, 300, Bitmap.Config.ARGB_8888)), Base64.DEFAULT);
        assertTrue(jpeg.length < 4096);
        assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth() < 300);
    }

    @Test
    public void cameraPhotoIsCroppedAndSent() throws Exception {
        // The camera path keeps the photo in external storage, so the storage state is set to
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        for (boolean shot : new boolean[] {false, true}) {
            Intent camera = pick(0);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // When shot is false the output file stays unwritten, and RESULT_OK then starts no
            // crop.
            if (shot) write(200, 300, activity.getContentResolver().openOutputStream(photo));
            reply(camera, RESULT_OK, null);
            Intent crop = next();
            assertEquals(shot, crop != null);
            if (shot) {
                // The photo is kept under tempImage in external storage, with the same file name
                // as the output Uri.
                assertTrue(new File(Environment.getExternalStorageDirectory(), "tempImage/" + photo.getLastPathSegment()).exists());
                cropAndCheck(crop);
            }
        }
    }

    @Test
    public void cancelsSendNothing() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        // Cancelling the sheet starts nothing.
        assertNull(pick(-1));
        Intent gallery = pick(1);
        reply(gallery, RESULT_CANCELED, null);
        assertNull(next());
        // The same gallery request is answered again, this time with a picture, which leads on to
        // the crop.
        reply(gallery, RESULT_OK, new Intent().setData(image(8, 8)));
        Intent crop = next();
        // A cancelled crop and an OK reply with no data both send no script.
        reply(crop, RESULT_CANCELED, new Intent());
        reply(crop, RESULT_OK, null);
        assertEquals(0, received().size());
    }
}
