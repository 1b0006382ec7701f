/*
 * Stand-in for the GPU image-filter library's renderer (OpenGL ES, served only as an AAR; no machine
 * here has a GPU). It runs the bitmap's pixels through the current filter on the CPU.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public class GpuImageRenderer {

    private CustomFilter filter = new CustomFilter(null);

    /**
     * The context is ignored here, while the GPU renderer needs it for its OpenGL ES setup.
     */
    public GpuImageRenderer(Context context) {
    }

    public void setFilter(CustomFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap of the same size: the input run through the current filter. */
    public Bitmap processBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImageOp op = filter.opFor(width, height);
        if (op != null) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            op.filter(image, null).getRGB(0, 0, width, height, pixels, 0, width);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
