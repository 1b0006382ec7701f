/*
 * Maps a photo file's EXIF orientation tag to the clockwise turn that stands it up, and treats
 * every failure as no turn.
 */
package unnamed;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads how far a photo must be turned to stand upright.
 */
public class ExifOrientation {

    /** The degrees (0, 90, 180, 270) that the file's EXIF orientation asks for; 0 where there is none. */
    public static int getRotation(String path) {
        // A null path, as getFilePath gives for an unknown Uri, means no turn.
        if (path == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // A missing tag reads as normal, and mirrored orientations also fall to 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
