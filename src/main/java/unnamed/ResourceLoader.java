/*
 * Loads fonts and strings from app assets and resources, and decodes images from content Uris at a
 * size suited to a view. loadScaledBitmap works in stages: a bounds-only decode to learn the full
 * size, a subsampled decode via BitmapSizing, an exact matrix scale when the result is still too
 * large, and a rotation from the file's EXIF orientation, all applied in one createBitmap call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A class that contains methods for loading image and text assets from resources.
 */
public class ResourceLoader
{
    /**
     * Static method for getting a Typeface object for Impact font
     *
     * @param a The current Activity
     */
    public static Typeface getImpactTypeface(Activity a)
    {
        // Creates a new Typeface from the asset on every call; nothing is cached here.
        return Typeface.createFromAsset(a.getAssets(), "impactreg.ttf");
    }

    /**
     * Static method for getting a Typeface object for Calibri font
     *
     * @param a The current Activity
     */
    public static Typeface getCalibriTypeface(Activity a)
    {
        return Typeface.createFromAsset(a.getAssets(), "Calibri.ttf");
    }

    /**
     * Static method for getting text from a resource
     *
     * @param tface Typeface (not used)
     * @param resource The associated int identifier of any string resource
     * @return The resource text
     */
    public static CharSequence getResourceText(Context context, Typeface tface, int resource)
    {
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(new SpannableString(context.getResources().getString(resource)));
        // Copies the styled text out of the builder, so callers get a separate sequence rather
        // than the builder itself.
        return span.subSequence(0, span.length());
    }

    /**
     * Static method for getting a Bitmap from a content Uri. It will load the image and scale it
     * down based on the given dimensions to keep it memory safe.
     *
     * @param u Uri to load a bitmap from
     * @param cWidth - current context view width
     * @param cHeight - current context view height
     * @return Image associated with u scaled (down) to fit the given dimensions, or null when it
     * can't be decoded or memory runs out
     */
    public static Bitmap loadScaledBitmap(Context context, Uri u, float cWidth, float cHeight) throws IOException
    {
        Bitmap b = null;

        // Limit is the smaller of the two dimensions, doubled when below 1024
        int maxEdge = (cWidth >= cHeight)? (int) cHeight :(int) cWidth;

        // Doubling applies only below 1024: a 720x1280 view gives a limit of 1440, while a
        // 1080x1920 view keeps 1080.
        if (maxEdge < 1024)
        {
            maxEdge *= 2;
        }

        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(u, "r");
        try
        {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            // Set decode options to just get the bounds
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set only outWidth and outHeight are filled and no pixels are
            // allocated, so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

            // Let the BitmapSizing do some work for us.
            BitmapFactory.Options finalOptions = new BitmapFactory.Options();
            finalOptions.inSampleSize = BitmapSizing.computeSampleSize(options.outWidth, options.outHeight, maxEdge);

            Bitmap unscaledBitmap =  BitmapFactory.decodeFileDescriptor(fileDescriptor, null, finalOptions);
            if (unscaledBitmap == null)
            {
                // Undecodable data returns null here, and the finally block still closes the
                // descriptor.
                return null;
            }
            Matrix matrix = new Matrix();
            // inSampleSize reduces only in coarse steps, so the decoded image can still exceed the
            // limit; the matrix then scales each axis to the exact size computeScaleOptions
            // reports.
            if(unscaledBitmap.getWidth() > maxEdge || unscaledBitmap.getHeight() > maxEdge)
            {
                BitmapFactory.Options sizeOptions =
                    BitmapSizing.computeScaleOptions(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), maxEdge);
                float scaleX = (float)sizeOptions.outWidth / unscaledBitmap.getWidth();
                float scaleY = (float)sizeOptions.outHeight / unscaledBitmap.getHeight();
                matrix.postScale(scaleX, scaleY);
            }

            // Determine the rotation of the bitmap for a correct image upright
            String filePath = BitmapSizing.getFilePath(u, context);
            int rotate;
            // On Donut and older no EXIF rotation is applied.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                rotate = ExifOrientation.getRotation(filePath);
            }
            else {
    		    rotate = 0;
            }
            if (rotate != 0)
			{
           matrix.postRotate(rotate);
			}

            // Scale and rotation are applied together with filtering in one pass; the matrix stays
            // identity when neither is needed.
            b = Bitmap.createBitmap(unscaledBitmap,0,0,unscaledBitmap.getWidth(),unscaledBitmap.getHeight(),matrix,true);
        }
        catch(OutOfMemoryError e)
        {
            e.printStackTrace();
            // Running out of memory during decode or transform yields null instead of throwing.
            b = null;
        }
        finally
        {
            // Tell the system that we are done with the parcel.
            parcelFileDescriptor.close();
        }

        return b;
    }
    
}
