/*
 * Stand-in for the GPU image-filter library's shader filter (OpenGL ES, served only as an AAR; no
 * machine here has a GPU). A filter given as GLSL can't run, so it renders the image unchanged; the
 * filters that FilterFactory makes hand the pixels on to a pure-Java com.jhlabs filter instead.
 */
package unnamed;

import java.awt.image.BufferedImageOp;

public class CustomFilter {

    private final BufferedImageOp op;

    public CustomFilter(String vertexShader, String fragmentShader) {
        this(null);
    }

    CustomFilter(BufferedImageOp op) {
        this.op = op;
    }

    /** The operation that renders an image of that size; null leaves it unchanged. */
    BufferedImageOp opFor(int width, int height) {
        return op;
    }
}
