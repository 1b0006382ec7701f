/*
 * Robolectric tests for the house ads: MoreAppAd's grid of other apps and the InterstitialAd
 * screen. Each test writes its ad data and PNG images to a temporary folder and hands
 * PackageTracker file: addresses, so everything is read from disk. Images are told apart by width,
 * and the tests poll with waitFor until the expected picture arrives.
 */
package com.alvovan.adslibrary;

import static com.alvovan.standout.main.WorkActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.standout.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.PackageTracker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseAdsTest {

    /**
     * Prefix of the store page address that tapping an app or ad is expected to open.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A PNG of that size in the test's folder; returns its file: address. */
    String image(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Filled with one colour so the file decodes to a visible image; only its size matters to
        // the assertions.
        bitmap.eraseColor(Color.MAGENTA);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** The ad server's JSON holding those entries; returns its file: address. */
    String data(String... entries) throws IOException {
        File file = folder.newFile();
        // With no entries this writes {"data":[]}, a valid but empty list.
        Files.write(file.toPath(), ("{\"data\":[" + String.join(",", entries) + "]}").getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file).toString();
    }

    static int width(Drawable drawable) {
        // -1 while no bitmap is shown yet, so a waitFor on a width stays false until the image
        // loads.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    static View cell(MoreAppAd ad, int position, int id) {
        // getChildAt counts on-screen cells, which match positions only while all cells are shown,
        // as with the two apps here.
        return ad.gridView.getChildAt(position).findViewById(id);
    }

    static MoreAppAd moreApps(String appData) {
        // The addresses are static and outlive a test, so each helper sets both.
        PackageTracker.setDataUrls(null, appData);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreAppAd ad = new MoreAppAd(activity);
        activity.setContentView(ad);
        ad.loadMoreApps();
        return ad;
    }

    @Test
    public void moreAppsShowsEachAppAndATapOpensItsStorePage() throws Exception {
        MoreAppAd ad = moreApps(data(
                "{\"App_Name\":\"Cropper\",\"App_Icon\":\"" + image("a.png", 30, 30) + "\",\"Package_Name\":\"com.example.cropper\"}",
                "{\"App_Name\":\"Collage\",\"App_Icon\":\"" + image("b.png", 40, 40) + "\",\"Package_Name\":\"com.example.collage\"}"));
        // Waits for both cells and both icons, since the images arrive later than the cells.
        waitFor(() -> ad.gridView.getChildCount() == 2
                && width(((ImageView) cell(ad, 0, R.id.app_icon)).getDrawable()) == 30
                && width(((ImageView) cell(ad, 1, R.id.app_icon)).getDrawable()) == 40);
        assertEquals(View.VISIBLE, ad.container.getVisibility());
        assertEquals("Cropper", ((TextView) cell(ad, 0, R.id.app_name)).getText().toString());
        assertEquals("Collage", ((TextView) cell(ad, 1, R.id.app_name)).getText().toString());

        // Tapping position 1 must open the second app's store page, not the first's.
        ad.gridView.performItemClick(ad.gridView.getChildAt(1), 1, 0);
        assertEquals(Uri.parse(STORE + "com.example.collage"), shadowOf((Activity) ad.getContext()).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsWithoutDataStaysInvisible() throws Exception {
        // A missing file makes the fetch fail and return null.
        MoreAppAd ad = moreApps(Uri.fromFile(new File(folder.getRoot(), "missing.json")).toString());
        // The sleep and the main looper's idle give any background or posted work its chance to
        // run before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, ad.container.getVisibility());
        assertNull(ad.gridView.getAdapter());
    }

    static InterstitialAd interstitial(String adData) {
        PackageTracker.setDataUrls(adData, null);
        return Robolectric.buildActivity(InterstitialAd.class).setup().get();
    }

    @Test
    public void interstitialShowsOneAdAndATapOpensItsStorePageAndCloses() throws Exception {
        InterstitialAd ad = interstitial(data(
                "{\"Package_Name\":\"com.example.narrow\",\"Ad_Image\":\"" + image("narrow.png", 100, 150) + "\"}",
                "{\"Package_Name\":\"com.example.wide\",\"Ad_Image\":\"" + image("wide.png", 120, 80) + "\"}"));
        // Either ad may be the one shown, so the test accepts both widths and then works out which
        // package the tap should open.
        waitFor(() -> width(ad.adImage.getDrawable()) == 100 || width(ad.adImage.getDrawable()) == 120);
        String shown = width(ad.adImage.getDrawable()) == 100 ? "com.example.narrow" : "com.example.wide";

        ad.adImage.performClick();
        assertEquals(Uri.parse(STORE + shown), shadowOf(ad).getNextStartedActivity().getData());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void interstitialCloseButtonCloses() throws Exception {
        InterstitialAd ad = interstitial(data("{\"Package_Name\":\"com.example.one\",\"Ad_Image\":\"" + image("one.png", 50, 50) + "\"}"));
        // Closing needs no loaded image: the tap comes straight after setup.
        ad.closeButton.performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void interstitialWithoutDataCloses() throws Exception {
        // A null address and an empty data list both make the screen finish by itself.
        InterstitialAd ad = interstitial(null);
        waitFor(ad::isFinishing);
        waitFor(interstitial(data())::isFinishing);
    }
}
