/*
 * Robolectric tests of picking a photo and sharing the result. pick drives MainActivity through
 * the gallery round trip, and the tests then check whether WorkActivity was started, what
 * sharedBitmap holds and which toast showed. The photo test builds a real JPEG with an EXIF
 * quarter turn to check both the scaling and the turn.
 */
package com.alvovan.standout.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import com.alvovan.standout.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Taps the pick button and hands the gallery's answer back; returns the start screen's shadow. */
    static ShadowActivity pick(int resultCode, Uri photo) {
        // sharedBitmap is static and outlives a test, so it is cleared before each pick for the
        // null checks to mean something.
        MainActivity.sharedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_pick).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        // The gallery intent also sits in the plain started-activity queue; draining it here
        // leaves getNextStartedActivity to whatever the result starts.
        shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Hands the result back as if the gallery had answered the intent it was started with,
        // which calls onActivityResult.
        shadow.receiveResult(gallery, resultCode, new Intent().setData(photo));
        // Runs anything the result posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return shadow;
    }

    @Test
    public void pickedPhotoOpensTheEditorScaledToTheScreenAndUpright() throws Exception {
        // A 1600x800 landscape JPEG, red on its left half, whose EXIF asks for a quarter turn.
        Bitmap landscape = Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(landscape);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 800, 800);
        // The clip limits this fill to the left 800x800 square.
        canvas.drawColor(Color.RED);
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            landscape.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // Rotate 90 asks for a clockwise quarter turn, which carries the red left half to the top.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        ShadowActivity start = pick(Activity.RESULT_OK, Uri.fromFile(jpeg));

        assertEquals(WorkActivity.class.getName(), start.getNextStartedActivity().getComponent().getClassName());
        // The screen is 320x470: the larger side is twice the smaller one, and the turn stands it up.
        Bitmap photo = MainActivity.sharedBitmap;
        assertEquals(320, photo.getWidth());
        assertEquals(640, photo.getHeight());
        // Sampled near the top and bottom centre: red above and blue below, as the turn requires.
        assertEquals(Color.RED, nearest(photo.getPixel(160, 10)));
        assertEquals(Color.BLUE, nearest(photo.getPixel(160, 630)));
    }

    static int nearest(int pixel) {
        // JPEG compression shifts the colours, so a pixel is judged by whether red or blue
        // dominates.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }

    @Test
    public void cancelledPickStaysOnTheStartScreen() {
        ShadowActivity start = pick(Activity.RESULT_CANCELED, null);
        assertNull(start.getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertNull(MainActivity.sharedBitmap);
    }

    @Test
    public void unreadablePhotoGivesAToastAndStays() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
        Files.write(text.toPath(), "not a photo".getBytes(StandardCharsets.UTF_8));
        // An address with no file behind it and a file that isn't an image must both end in the
        // same toast.
        for (File photo : new File[] {new File("/nowhere/photo.jpg"), text}) {
            // Cleared each round so the toast checked is the one this pick raised.
            ShadowToast.reset();
            ShadowActivity start = pick(Activity.RESULT_OK, Uri.fromFile(photo));
            assertNull(start.getNextStartedActivity());
            assertEquals("Can't load this photo.", ShadowToast.getTextOfLatestToast());
            assertNull(MainActivity.sharedBitmap);
        }
    }

    @Test
    public void shareSendsTheSavedFile() {
        // The file need not exist: only the share intent is checked.
        File saved = new File("/sdcard/DCIM/StandOut/Photo_1.png");
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent().putExtra("uri", saved.getPath())).setup().get();
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
