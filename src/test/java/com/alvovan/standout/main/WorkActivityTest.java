/*
 * Drives WorkActivity under Robolectric on a generated 400 by 300 gradient photo, which start
 * hands in through MainActivity.sharedBitmap. The tests cover shape overlays, the colour picker,
 * drag and pinch, saving to the gallery and opening the share screen, ad badges and interstitials,
 * the billing and rate flows, and the filter thumbnails. Every test begins with start, which
 * blocks until the filter thumbnails are built. Anything posted later is awaited with waitFor or
 * an explicit looper idle before it is asserted on. State outlives a single call in several
 * places: the stubbed store's owned SKUs (reset after each test), Gallery.inserted, and the app's
 * shared preferences, which the paid and rate tests read across two starts.
 */
package com.alvovan.standout.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.alvovan.standout.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BillingErrors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkActivityTest {

    /**
     * SKU that BillingErrors.markOwned marks as bought so the stubbed store reports the premium
     * purchase; tests that never mark it run as a user who has not paid.
     */
    static final String PREMIUM = "com.irisstudio.standout.premium";

    /** Records what the app inserts into MediaStore. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and never cleared, so it keeps the values of the latest insert from any test;
         * save reads it right after its own done tap.
         */
        static ContentValues inserted;

        public boolean onCreate() { return true; }
        /**
         * Hands back the table uri it was given, not a row uri; the tests only look at the
         * recorded values.
         */
        public Uri insert(Uri uri, ContentValues values) { inserted = values; return uri; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void unpaid() {
        // With no SKUs this empties the stub's static owned set, so a purchase marked in one test
        // never carries into the next.
        BillingErrors.markOwned();
    }

    /**
     * Every pixel gets its own red and green: red runs from 0 at x=0 to 254 at x=399
     * (399*255/400), green likewise down the rows, and blue stays 128. At (300, 50) that gives red
     * 191, green 42 and blue 128; the filter tests sample there because red and blue differ.
     */
    static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, Color.rgb(x * 255 / 400, y * 255 / 300, 128));
            }
        }
        return photo;
    }

    static WorkActivity start() {
        // Set before the activity is built, so setup finds this photo rather than one left by an
        // earlier test.
        MainActivity.sharedBitmap = photo();
        WorkActivity activity = Robolectric.buildActivity(WorkActivity.class).setup().get();
        // The tests take a bitmap on this button as the sign that the filter thumbnails are all
        // made, so everything after start may read them.
        waitFor(() -> activity.levelsFilterMinButton.getBackground() instanceof BitmapDrawable);
        return activity;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Each round moves the main looper 100 ms of virtual time and sleeps 20 ms of real time so
        // background threads can post their results; at most 1000 rounds, about 20 s of real time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that never turns true fails the test
        // instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }

    static Bitmap shown(View imageView) {
        // Throws ClassCastException if the view is not an ImageView or holds no BitmapDrawable.
        return ((BitmapDrawable) ((android.widget.ImageView) imageView).getDrawable()).getBitmap();
    }

    /** The visibility of the badge _imgN. */
    static int badge(WorkActivity activity, int n) {
        // Resolved by name at run time so tests can loop over the numbered badges, such as _img6
        // to _img46.
        return activity.findViewById(activity.getResources().getIdentifier("_img" + n, "id", activity.getPackageName())).getVisibility();
    }

    @Test
    public void shapeTapHighlightsItsCellAndLaysTheTintedShape() {
        WorkActivity activity = start();
        activity.findViewById(R.id.img3).performClick();
        assertEquals(activity.getColor(R.color.colorPrimaryDark), ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.imgLay3).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.imgLay1).getBackground()).getColor());
        assertEquals(R.drawable.shaped_3, shadowOf(activity.overlayImage.getDrawable()).getCreatedFromResId());
        // White is the tint before any colour has been picked.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), activity.overlayImage.getColorFilter());
    }

    static void pick(int red, int green, int blue, int button) {
        // Works on the latest dialog, so the colour picker must already be open; the button is
        // clicked only after all three bars are set.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.red)).setProgress(red);
        ((SeekBar) dialog.findViewById(R.id.green)).setProgress(green);
        ((SeekBar) dialog.findViewById(R.id.blue)).setProgress(blue);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void colourOkTintsTheShapeAndCancelKeepsIt() {
        WorkActivity activity = start();
        activity.findViewById(R.id.color_picker).performClick();
        pick(255, 0, 0, R.id.ok);
        // The shape is chosen after the colour, so the check shows the picked colour applying to
        // the next shape laid.
        activity.findViewById(R.id.img2).performClick();
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), activity.overlayImage.getColorFilter());

        activity.findViewById(R.id.color_picker).performClick();
        pick(0, 0, 255, R.id.cancel);
        // Runs the posted dismissal before the dialog's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancel left the earlier red in place.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), activity.overlayImage.getColorFilter());
    }

    static void touch(View view, int action, float... xy) {
        // One pointer per x,y pair, with ids 0, 1 and so on; an odd trailing coordinate is dropped
        // by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Event and down times, meta and button state, device, edge flags, source and flags are
        // all 0 and both precisions 1; the event goes straight to the view's dispatchTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void oneFingerDragsThePhotoAndTwoPinchZoomIt() {
        WorkActivity activity = start();
        View photo = activity.previewImage;
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving the one finger from (100, 100) to (130, 90) must shift the photo by (30, -10).
        touch(photo, MotionEvent.ACTION_MOVE, 130, 90);
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(-10, photo.getTranslationY(), 0.01);

        // The action carries pointer index 1, the second finger going down; the fingers start 100
        // apart, at x=100 and x=200.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // Spreading them to x=50 and x=250 makes the gap 200, twice the first 100, so the scale
        // becomes 2 on both axes.
        touch(photo, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
    }

    /** Taps done and waits for the share screen; returns the saved image. */
    static Bitmap save(WorkActivity activity) {
        // Registered under the MediaStore authority before done is tapped, so the app's gallery
        // insert reaches Gallery.inserted.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.btn_done).performClick();
        // The toast is the sign the save finished; the share intent is read only after it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(activity.savedPath, share.getStringExtra("uri"));
        assertTrue(activity.savedPath.contains("/DCIM/StandOut/Photo_"));
        assertEquals(activity.savedPath, Gallery.inserted.getAsString(MediaStore.Images.Media.DATA));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.savedPath));
        // Decodes the file actually written, so callers can check its size and pixels.
        return BitmapFactory.decodeFile(activity.savedPath);
    }

    /**
     * Counts the InterstitialAd stub's log lines by prefix: loadAd logs "loaded ..." and show logs
     * "shown and closed".
     */
    static int adLogs(String message) {
        return (int) ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.startsWith(message)).count();
    }

    @Test
    public void unpaidStartShowsAdBadgesAndSavesTheCanvasOverTheLogoWithAnInterstitial() {
        WorkActivity activity = start();
        // The default here is true, so false means the app stored ads as on.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAdsDisabled", true));
        for (int n = 11; n <= 46; n++) {
            assertEquals(View.VISIBLE, badge(activity, n));
        }
        // Heights are read before saving so the saved image can be matched against the canvas plus
        // the logo strip below it.
        int canvas = activity.mainLayout.getHeight();
        int strip = activity.logoLayout.getHeight();
        // One interstitial is loaded while the activity starts.
        assertEquals(1, adLogs("loaded"));

        Bitmap saved = save(activity);
        assertEquals(activity.mainLayout.getWidth(), saved.getWidth());
        assertEquals(canvas + strip, saved.getHeight());
        // x=5 at mid-height of the strip lands in the strip's background, which is
        // colorPrimaryDark.
        assertEquals(activity.getColor(R.color.colorPrimaryDark), saved.getPixel(5, canvas + strip / 2));
        assertEquals(1, adLogs("shown"));
        // A second load follows the show, so an ad is ready again for the next save.
        assertEquals(2, adLogs("loaded"));
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void paidStartStoresAdsOffHidesBadgesNextTimeAndSavesTheCanvasAlone() {
        BillingErrors.markOwned(PREMIUM);
        // This first start only stores ads as off; the badges are checked on a second start, since
        // they hide only the next time.
        WorkActivity first = start();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("isAdsDisabled", false));

        WorkActivity activity = start();
        // Ad badges 11 to 46 are hidden while badge 6 stays visible.
        assertEquals(View.GONE, badge(activity, 11));
        assertEquals(View.GONE, badge(activity, 46));
        assertEquals(View.VISIBLE, badge(activity, 6));
        Bitmap saved = save(activity);
        // No logo strip here: the saved height is the canvas alone.
        assertEquals(activity.mainLayout.getHeight(), saved.getHeight());
        assertEquals(0, adLogs("shown"));
    }

    /** Taps done where the image can't be written; the save says why and opens no share screen. */
    static void saveFails(WorkActivity activity, String message) {
        // Cleared so that a toast from an earlier save cannot end the wait at once.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_done).performClick();
        // Also waits for the latest dialog to close, which assumes the save shows one.
        waitFor(() -> ShadowToast.getLatestToast() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndOpensNoShareScreen() throws Exception {
        WorkActivity activity = start();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File folder = new File(dcim, "StandOut");
        File blocker = new File(dcim, "blocker");
        // An empty file named StandOut sits where the folder should be, so the image cannot be
        // written into it; blocker is used in the second case.
        assertTrue(folder.createNewFile() && blocker.createNewFile());
        saveFails(activity, "Can't save image.");

        // The folder's place leads into a file, so the folder can't be made.
        assertTrue(folder.delete());
        Files.createSymbolicLink(folder.toPath(), new File(blocker, "StandOut").toPath());
        saveFails(activity, "Can't create directory to save image.");
    }

    @Test
    public void removeWatermarkBroadcastActsOnlyWhenAdsAreOff() {
        WorkActivity activity = start();
        // While isAdsDisabled is still false the broadcast must change nothing.
        activity.sendBroadcast(new Intent("Remove_Watermark"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge(activity, 6));
        assertEquals(View.VISIBLE, badge(activity, 11));

        // commit writes synchronously, so the flag is set before the second broadcast is sent.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isAdsDisabled", true).commit();
        activity.sendBroadcast(new Intent("Remove_Watermark"));
        // Runs the receiver, which is delivered through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge(activity, 10));
        assertEquals(View.GONE, badge(activity, 46));
    }

    @Test
    public void removeAdsBoughtStoresAdsOffAndHidesBadgesAndWatermarksAtOnce() {
        WorkActivity activity = start();
        // Marked after start, so the activity started unpaid and only the purchase flow sees the
        // SKU.
        BillingErrors.markOwned(PREMIUM);
        activity.findViewById(R.id.btn_remove_ads).performClick();
        // The stub answers the purchase through the main looper; idle delivers it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAdsDisabled", false));
        for (int n = 6; n <= 46; n++) {
            assertEquals(View.GONE, badge(activity, n));
        }
        // Buying also stores openPage as yes, the same value the rate flow stores when it hides
        // badges 6 to 10.
        assertEquals("yes", activity.getSharedPreferences("StandOutPref", 0).getString("openPage", null));
    }

    @Test
    public void removeAdsUnpaidShowsThePurchaseErrorAndKeepsTheBadges() {
        WorkActivity activity = start();
        activity.findViewById(R.id.btn_remove_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stub answers unpaid with a failed result and no purchase, and the app shows an alert
        // whose message begins Error purchasing.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error purchasing"));
        // The default is true, so false means the flag is stored and was not switched on.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAdsDisabled", true));
        assertEquals(View.VISIBLE, badge(activity, 6));
        assertEquals(View.VISIBLE, badge(activity, 11));
    }

    @Test
    public void rateStoresOpenPageOpensTheStoreAndHidesTheWatermark() {
        WorkActivity activity = start();
        activity.showRateDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals("yes", activity.getSharedPreferences("StandOutPref", 0).getString("openPage", null));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.alvovan.standout"),
                shadowOf(activity).getNextStartedActivity().getData());
        // Rating hides only badges 6 to 10; the ad badges from 11 on keep showing.
        for (int n = 6; n <= 10; n++) {
            assertEquals(View.GONE, badge(activity, n));
        }
        assertEquals(View.VISIBLE, badge(activity, 11));

        // A fresh start reads openPage from StandOutPref and hides badge 6 from the outset.
        WorkActivity next = start();
        assertEquals(View.GONE, badge(next, 6));
    }

    @Test
    public void laterOnlyClosesTheRateDialog() {
        WorkActivity activity = start();
        activity.showRateDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No openPage is stored and no activity is started.
        assertNull(activity.getSharedPreferences("StandOutPref", 0).getString("openPage", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, badge(activity, 6));
    }

    @Test
    public void filterTapShowsThePhotoThroughThatFilterAndResetTheOriginal() {
        WorkActivity activity = start();
        activity.grayscaleButton.performClick();
        Bitmap filtered = shown(activity.previewImage);
        assertEquals(400, filtered.getWidth());
        assertEquals(300, filtered.getHeight());
        int pixel = filtered.getPixel(300, 50);
        // The original pixel there has red 191 and blue 128, so grayscale must change it and bring
        // red and blue within 1 of each other.
        assertNotEquals(activity.originalBitmap.getPixel(300, 50), pixel);
        assertEquals(Color.red(pixel), Color.blue(pixel), 1);

        activity.resetButton.performClick();
        // Reset puts back the very original bitmap, not a copy.
        assertSame(activity.originalBitmap, shown(activity.previewImage));
    }

    @Test
    public void filterTapsWhileTheThumbnailsAreMadeKeepTheirOwnFilters() {
        // Repeated three times because where the taps fall among the background thumbnail steps
        // varies from run to run.
        for (int run = 0; run < 3; run++) {
            MainActivity.sharedBitmap = photo();
            WorkActivity activity = Robolectric.buildActivity(WorkActivity.class).setup().get();
            // Taps grayscale at most 400 times while the thumbnails are still being made, idling
            // the looper after each tap so thumbnail results land between taps.
            for (int i = 0; i < 400 && !(activity.levelsFilterMinButton.getBackground() instanceof BitmapDrawable); i++) {
                activity.grayscaleButton.performClick();
                int pixel = shown(activity.previewImage).getPixel(300, 50);
                assertEquals(Color.red(pixel), Color.blue(pixel), 1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // There is no waitFor here: if 400 rounds did not finish the thumbnails, this fails.
            assertTrue(activity.levelsFilterMinButton.getBackground() instanceof BitmapDrawable);
            Bitmap gray = ((BitmapDrawable) activity.grayscaleButton.getBackground()).getBitmap();
            for (int n = 5; n <= 25; n++) {
                int id = activity.getResources().getIdentifier("e" + n, "id", activity.getPackageName());
                // No thumbnail from e5 to e25 may equal the grayscale one, which shows the taps
                // did not leak the preview's filter into the thumbnails.
                assertFalse("e" + n, ((BitmapDrawable) activity.findViewById(id).getBackground()).getBitmap().sameAs(gray));
            }
        }
    }

    @Test
    public void everyFilterButtonCarriesABorderedThumbnailOfItsFilter() {
        WorkActivity activity = start();
        // The reset button's thumbnail is the unfiltered reference.
        Bitmap plain = ((BitmapDrawable) activity.resetButton.getBackground()).getBitmap();
        for (int n = 1; n <= 25; n++) {
            int id = activity.getResources().getIdentifier("e" + n, "id", activity.getPackageName());
            Bitmap thumb = ((BitmapDrawable) activity.findViewById(id).getBackground()).getBitmap();
            assertEquals(206, thumb.getWidth());
            assertEquals(206, thumb.getHeight());
            // x=1 falls in the white border along the thumbnail's left side.
            assertEquals(Color.WHITE, thumb.getPixel(1, 100));
            // Differing from the plain thumbnail shows a filter was applied.
            assertFalse("e" + n, thumb.sameAs(plain));
        }
        assertEquals(206, plain.getWidth());
    }
}
