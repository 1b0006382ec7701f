/*
 * Stand-in for the GPU image-filter library's filters (OpenGL ES, served only as an AAR; no machine
 * here has a GPU). Each type is handed on to the nearest filter of the pure-Java package
 * com.jhlabs:filters, with a setting that shows plainly.
 */
package unnamed;

import android.content.Context;

import com.jhlabs.image.BlockFilter;
import com.jhlabs.image.ChannelMixFilter;
import com.jhlabs.image.ContrastFilter;
import com.jhlabs.image.CompoundFilter;
import com.jhlabs.image.Curve;
import com.jhlabs.image.CurvesFilter;
import com.jhlabs.image.EmbossFilter;
import com.jhlabs.image.ExposureFilter;
import com.jhlabs.image.GammaFilter;
import com.jhlabs.image.GaussianFilter;
import com.jhlabs.image.GradientFilter;
import com.jhlabs.image.GrayscaleFilter;
import com.jhlabs.image.HSBAdjustFilter;
import com.jhlabs.image.LevelsFilter;
import com.jhlabs.image.LinearColormap;
import com.jhlabs.image.LookupFilter;
import com.jhlabs.image.MaximumFilter;
import com.jhlabs.image.OilFilter;
import com.jhlabs.image.PinchFilter;
import com.jhlabs.image.PixelUtils;
import com.jhlabs.image.PosterizeFilter;
import com.jhlabs.image.QuantizeFilter;
import com.jhlabs.image.RGBAdjustFilter;
import com.jhlabs.image.ThresholdFilter;
import com.jhlabs.image.TritoneFilter;
import com.jhlabs.image.TwirlFilter;

import java.awt.Point;
import java.awt.image.BufferedImageOp;

public class FilterFactory {

    public enum FilterType {
        SEPIA, HUE, PIXELATION, GRAYSCALE, GAMMA, POSTERIZE, EMBOSS, HIGHLIGHT_SHADOW, RGB, MONOCHROME,
        WHITE_BALANCE, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, GAUSSIAN_BLUR, DILATION, KUWAHARA,
        RGB_DILATION, TOON, BULGE_DISTORTION, EXPOSURE, SWIRL, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN
    }

    public static CustomFilter create(Context context, FilterType type) {
        switch (type) {
            case SEPIA:
                TritoneFilter sepia = new TritoneFilter();
                sepia.setMidColor(0xFFA0703C);
                return new CustomFilter(sepia);
            case HUE:
                return new CustomFilter(new HSBAdjustFilter(0.33f, 0f, 0f));
            case PIXELATION:
                return new CustomFilter(new BlockFilter(10));
            case GRAYSCALE:
                return new CustomFilter(new GrayscaleFilter());
            case GAMMA:
                return new CustomFilter(new GammaFilter(2f));
            case POSTERIZE:
                PosterizeFilter posterize = new PosterizeFilter();
                posterize.setNumLevels(4);
                return new CustomFilter(posterize);
            case EMBOSS:
                return new CustomFilter(new EmbossFilter());
            case HIGHLIGHT_SHADOW:
                ContrastFilter highlightShadow = new ContrastFilter();
                highlightShadow.setContrast(0.5f);
                return new CustomFilter(highlightShadow);
            case RGB:
                return new CustomFilter(new RGBAdjustFilter(0.5f, 0f, 0f));
            case MONOCHROME:
                return new CustomFilter(new ThresholdFilter(127));
            case WHITE_BALANCE:
                return new CustomFilter(new RGBAdjustFilter(0.25f, 0f, -0.25f));
            case VIGNETTE:
                // The gradient runs from the centre to a corner, so it needs the image's size.
                return new CustomFilter(null) {
                    @Override
                    BufferedImageOp opFor(int width, int height) {
                        GradientFilter vignette = new GradientFilter(new Point(width / 2, height / 2), new Point(0, 0),
                                0xFFFFFFFF, 0xFF000000, false, GradientFilter.RADIAL, GradientFilter.INT_SMOOTH);
                        vignette.setPaintMode(PixelUtils.MULTIPLY);
                        return vignette;
                    }
                };
            case TONE_CURVE:
                Curve curve = new Curve();
                curve.addKnot(0.25f, 0.1f);
                curve.addKnot(0.75f, 0.9f);
                CurvesFilter toneCurve = new CurvesFilter();
                toneCurve.setCurve(curve);
                return new CustomFilter(toneCurve);
            // A straight two-colour gradient map replaces the lookup-table image that the GPU
            // lookup filter maps colours through, so the grading will differ.
            case LOOKUP_AMATORKA:
                return new CustomFilter(new LookupFilter(new LinearColormap(0xFF202040, 0xFFFFE0B0)));
            case GAUSSIAN_BLUR:
                return new CustomFilter(new GaussianFilter(8f));
            case DILATION:
                return new CustomFilter(new CompoundFilter(new GrayscaleFilter(), new MaximumFilter()));
            // An oil-paint filter stands in here, and it smooths differently from a Kuwahara
            // filter, so strokes and edges will not match.
            case KUWAHARA:
                return new CustomFilter(new OilFilter());
            case RGB_DILATION:
                return new CustomFilter(new MaximumFilter());
            case TOON:
                QuantizeFilter toon = new QuantizeFilter();
                toon.setNumColors(8);
                return new CustomFilter(toon);
            case BULGE_DISTORTION:
                PinchFilter bulge = new PinchFilter();
                bulge.setAmount(-0.5f);
                bulge.setRadius(0f);
                return new CustomFilter(bulge);
            case EXPOSURE:
                ExposureFilter exposure = new ExposureFilter();
                exposure.setExposure(2f);
                return new CustomFilter(exposure);
            case SWIRL:
                TwirlFilter swirl = new TwirlFilter();
                swirl.setAngle(2f);
                swirl.setRadius(0f);
                return new CustomFilter(swirl);
            case FALSE_COLOR:
                return new CustomFilter(new LookupFilter(new LinearColormap(0xFF000080, 0xFFFF0000)));
            case COLOR_BALANCE:
                ChannelMixFilter colorBalance = new ChannelMixFilter();
                colorBalance.setIntoB(200);
                return new CustomFilter(colorBalance);
            default: // LEVELS_FILTER_MIN
                LevelsFilter levels = new LevelsFilter();
                levels.setLowLevel(0.3f);
                return new CustomFilter(levels);
        }
    }
}
