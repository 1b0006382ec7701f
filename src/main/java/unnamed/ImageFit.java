/*
 * Computes where an image should sit inside a view or box. The image keeps its natural size when
 * it already fits; otherwise it is scaled down uniformly until it fits. It is then centred on the
 * axis that has spare room, and both public entry points only gather sizes and defer to fitInside.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/** Class that helps in fitting an image inside a view. */
public class ImageFit {
  /**
   * For given image and view returns {@link Rect} describing how the image should be fitted to that
   * view.
   */
  public static Rect computeFitRect(Bitmap image, View view) {
    // Uses the view's current size; before layout a view reports 0 by 0, which yields an empty
    // Rect at the origin.
    return fitInside(image.getWidth(), image.getHeight(), view.getWidth(), view.getHeight());
  }

  public static Rect computeFitRect(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
    return fitInside(imageWidth, imageHeight, viewWidth, viewHeight);
  }

  /**
   * Returns rectangle describing where the imgW x imgH image should be placed inside dstW x dstH.
   * The image is scaled down only if it does not fit, and is centered in the destination.
   *
   * @param imgW image width
   * @param imgH image height
   * @param dstW destination width
   * @param dstH destination height
   * @return the destination rectangle where image should be placed
   */
  private static Rect fitInside(final int imgW, final int imgH, final int dstW, final int dstH) {
    // Each factor stays infinite when that axis already fits, so only an axis that must shrink can
    // be chosen below.
    double k1 = Double.POSITIVE_INFINITY, k2 = Double.POSITIVE_INFINITY;
    if (dstW < imgW) k1 = (double) dstW / imgW;
    if (dstH < imgH) k2 = (double) dstH / imgH;
    double actualWidth; // actual image width
    double actualHeight; // actual image height
    if (k1 == Double.POSITIVE_INFINITY && k2 == Double.POSITIVE_INFINITY) { // image fits in box
      actualHeight = imgH;
      actualWidth = imgW;
    } else {
      // The smaller factor marks the tighter axis and fixes that dimension; on a tie width wins.
      // Example: a 400x200 image in a 200x200 box gives k1 0.5 and k2 infinite, so width 200 and
      // height 100, then top rounds to 50, giving Rect(0, 50, 200, 150).
      if (k1 <= k2) {
        actualWidth = dstW;
        actualHeight = imgH * actualWidth / imgW;
      } else {
        actualHeight = dstH;
        actualWidth = imgW * actualHeight / imgH;
      }
    }
    int top = 0, left = 0; // edges
    if (actualWidth == dstW) { // image fits horizontally
      top = (int) Math.round((dstH - actualHeight) / 2.0);
      left = 0;
    } else if (actualHeight == dstH) { // image fits vertically
      top = 0;
      left = (int) Math.round((dstW - actualWidth) / 2.0);
    } else { // image is centered on both axes
      left = (int) Math.round((dstW - actualWidth) / 2.0);
      top = (int) Math.round((dstH - actualHeight) / 2.0);
    }
    // Right and bottom round fractional sizes up with ceil, while the offsets above use round.
    return new Rect(
        left, top, (int) Math.ceil(actualWidth) + left, (int) Math.ceil(actualHeight) + top);
  }
}
