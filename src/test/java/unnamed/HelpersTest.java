/*
 * Tests the small helpers in this package under Robolectric: crop-window edges that keep an aspect
 * ratio, fitting an image into an area, a bitmap grid adapter, fonts and resource text, bitmap
 * sampling and scaling, and the fallbacks for unreadable files. The four Edge values are shared
 * static state. So every edge test first sets all four with window, then calls updateBounds on an
 * aligner, and reads all four back with assertWindow. The other helpers are called directly with
 * small numbers whose expected results are worked out by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvovan.standout.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    /**
     * A 100 by 100 area the window must stay inside.
     */
    static final Rect BOUNDS = new Rect(0, 0, 100, 100);

    static void window(float left, float top, float right, float bottom) {
        Edge.LEFT.setValue(left);
        Edge.TOP.setValue(top);
        Edge.RIGHT.setValue(right);
        Edge.BOTTOM.setValue(bottom);
    }

    static void assertWindow(float left, float top, float right, float bottom) {
        assertEquals(left, Edge.LEFT.getValue(), 0.01);
        assertEquals(top, Edge.TOP.getValue(), 0.01);
        assertEquals(right, Edge.RIGHT.getValue(), 0.01);
        assertEquals(bottom, Edge.BOTTOM.getValue(), 0.01);
    }

    @Test
    public void draggedEdgeSpreadsTheRatioOverTheOtherSides() {
        window(40, 40, 60, 60);
        // Dragging top from 40 to 10 makes the height 50; ratio 1 gives width 50, centred on the
        // old middle x=50, so left 25 and right 75.
        new EdgeAlignLeftRight(Edge.TOP).updateBounds(50, 10, 1f, BOUNDS, 3);
        assertWindow(25, 10, 75, 60);

        window(40, 40, 60, 60);
        // Dragging right to 80 makes the width 40; ratio 0.5 (width over height) gives height 80,
        // centred on y=50, so 10 to 90.
        new EdgeAlignTopBottom(Edge.RIGHT).updateBounds(80, 50, 0.5f, BOUNDS, 3);
        assertWindow(40, 10, 80, 90);
    }

    @Test
    public void windowRunningPastTheBoundsIsBroughtBackInside() {
        // The left side runs out: the window slides right.
        window(0, 40, 20, 60);
        // Height 50 gives width 50 centred on x=10, that is -15 to 35; the window is pushed back
        // so its left is 0, giving 0 to 50.
        new EdgeAlignLeftRight(Edge.TOP).updateBounds(10, 10, 1f, BOUNDS, 3);
        assertWindow(0, 10, 50, 60);

        // Dragged past the bounds, on a ratio that would outgrow them: the edge stops where it fits.
        window(30, 80, 50, 100);
        // Top at -40 would need height 140 and width 280; the width can only reach 100, which at
        // ratio 2 allows height 50, so the top stops at 50.
        new EdgeAlignLeftRight(Edge.TOP).updateBounds(10, -40, 2f, BOUNDS, 3);
        assertWindow(0, 50, 100, 100);

        // The bottom side runs out: the window slides up.
        window(60, 85, 80, 95);
        // Width 40 gives height 40 centred on y=90, that is 70 to 110; moved up to fit, it spans
        // 60 to 100.
        new EdgeAlignTopBottom(Edge.LEFT).updateBounds(40, 0, 1f, BOUNDS, 3);
        assertWindow(40, 60, 80, 100);
    }

    @Test
    public void computeFitRectCentresAnImageThatFitsAndShrinksOneThatDoesNot() {
        // The arguments are image width and height, then area width and height. 50 by 100 fits 100
        // by 200 as is and is centred. 400 by 200 scales by 0.25 to 100 by 50, centred at 75 to
        // 125. 100 by 400 scales by 0.5 to 50 by 200, centred at 25 to 75.
        assertEquals(new Rect(25, 50, 75, 150), ImageFit.computeFitRect(50, 100, 100, 200));
        assertEquals(new Rect(0, 75, 100, 125), ImageFit.computeFitRect(400, 200, 100, 200));
        assertEquals(new Rect(25, 0, 75, 200), ImageFit.computeFitRect(100, 400, 100, 200));
    }

    @Test
    public void gridAdapterShowsEachPositionsBitmapAlsoInARecycledView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ImageGridAdapter adapter = new ImageGridAdapter(activity, new ArrayList<>(Arrays.asList(first, second)));
        FrameLayout parent = new FrameLayout(activity);
        View view = adapter.getView(0, null, parent);
        assertSame(first, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.image)).getDrawable()).getBitmap());
        // A view passed back in is reused, not inflated anew, and shows the second bitmap.
        assertSame(view, adapter.getView(1, view, parent));
        assertSame(second, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.image)).getDrawable()).getBitmap());
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void fontsAndResourceTextLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(ResourceLoader.getImpactTypeface(activity));
        assertNotNull(ResourceLoader.getCalibriTypeface(activity));
        // The second argument may be null.
        assertEquals("StandOut", ResourceLoader.getResourceText(activity, null, R.string.app_name).toString());
    }

    @Test
    public void sampleSizeKeepsTheLargerSideAtLeastMaxEdge() {
        // The sample size doubles while the larger side, halved again, stays at least maxEdge.
        // 1280 halves to 640, so 2; 1279 halves below 640, so 1; 4000 goes to 2000 and then 1000,
        // so 4.
        assertEquals(1, BitmapSizing.computeSampleSize(600, 300, 640));
        assertEquals(1, BitmapSizing.computeSampleSize(300, 1279, 640));
        assertEquals(2, BitmapSizing.computeSampleSize(300, 1280, 640));
        assertEquals(4, BitmapSizing.computeSampleSize(4000, 3000, 1000));
    }

    @Test
    public void scaleOptionsFitMaxEdgeWithTheAspectKept() {
        // The target size comes back in outWidth and outHeight. 800 by 400 with max 640 scales by
        // 0.8 to 640 by 320; 300 by 900 with max 600 scales by two thirds to 200 by 600.
        BitmapFactory.Options wide = BitmapSizing.computeScaleOptions(800, 400, 640);
        assertEquals(640, wide.outWidth);
        assertEquals(320, wide.outHeight);
        BitmapFactory.Options tall = BitmapSizing.computeScaleOptions(300, 900, 600);
        assertEquals(200, tall.outWidth);
        assertEquals(600, tall.outHeight);
    }

    @Test
    public void filePathAndRotationOfWhatCanNotBeRead() {
        // A file uri yields its path; the activity is only built, not set up.
        assertEquals("/sdcard/a.jpg", BitmapSizing.getFilePath(Uri.parse("file:///sdcard/a.jpg"), Robolectric.buildActivity(Activity.class).get()));
        assertEquals(0, ExifOrientation.getRotation(null));
        // A path that does not exist, like null, gives rotation 0.
        assertEquals(0, ExifOrientation.getRotation("/nowhere/a.jpg"));
    }
}
