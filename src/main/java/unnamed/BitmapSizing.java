/*
 * Small static helpers with no shared state: converting dp to pixels, stacking two bitmaps,
 * choosing a decode sample size and a target size that keep a photo near a given edge, and finding
 * the file behind a gallery Uri.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Sizes, joins and locates bitmaps for the photo loader and the editing screen.
 */
public class BitmapSizing {

    /** The pixels for those dp at the screen's density. */
    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 16 dp at density 1.5 gives 24, and 3 dp at 1.5 gives 4.5,
        // rounded to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** One bitmap with bottom drawn under top, for example the logo strip under the square canvas. */
    public static Bitmap combine(Bitmap top, Bitmap bottom) {
        // The width is the wider of the two and the height is their sum, so 320x320 over 320x60
        // gives 320x380; a narrower bitmap sits at the left, and the rest of its row stays
        // transparent.
        Bitmap result = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
                top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /**
     * The power-of-two sample size that decodes the image as small as possible while its larger
     * side stays at least maxEdge. For example 4000x3000 with maxEdge 1000 gives 4.
     */
    public static int computeSampleSize(int width, int height, int maxEdge) {
        int largerSide = Math.max(width, height);
        int sampleSize = 1;
        // Doubles as long as halving once more still leaves the larger side at maxEdge or above; a
        // side already below maxEdge keeps 1. maxEdge must be positive.
        while (largerSide / (sampleSize * 2) >= maxEdge) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** Options whose outWidth and outHeight fit the image in maxEdge x maxEdge with its aspect kept. */
    public static BitmapFactory.Options computeScaleOptions(int width, int height, int maxEdge) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Landscape and square images pin the width: 4000x3000 at maxEdge 1000 gives 1000x750,
        // while portrait 800x1600 at 640 gives 320x640.
        if (width >= height) {
            options.outWidth = maxEdge;
            options.outHeight = Math.round((float) height * maxEdge / width);
        } else {
            options.outHeight = maxEdge;
            options.outWidth = Math.round((float) width * maxEdge / height);
        }
        return options;
    }

    /** The file behind the Uri: a file: Uri's path, a content: Uri's MediaStore DATA column, or null. */
    public static String getFilePath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // A provider without the DATA column gives index -1, and an empty result fails
                    // moveToFirst; both, like other schemes, end in null, and the finally closes
                    // the cursor either way.
                    if (column >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(column);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
