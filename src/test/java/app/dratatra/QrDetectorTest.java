/*
 * Draws a Data Matrix symbol from ZXing's writer into an enlarged bitmap. It checks that
 * QrDetector finds its four corners within tolerance and samples back exactly the writer's module
 * grid. It also checks that this grid decodes to the original text, and that a blank image makes
 * detect throw NotFoundException.
 */
package app.dratatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.decoder.Decoder;

import org.junit.Test;

public class QrDetectorTest {

    /**
     * Each module becomes 6×6 pixels and the symbol sits 30 pixels in from every edge. For an
     * N-module symbol the image is 6N + 60 pixels wide.
     */
    private static final int SCALE = 6;
    private static final int MARGIN = 30;

    /** The symbol's modules drawn SCALE pixels wide with a white margin around them. */
    private static BitMatrix image(BitMatrix modules) {
        BitMatrix image = new BitMatrix(modules.getWidth() * SCALE + 2 * MARGIN, modules.getHeight() * SCALE + 2 * MARGIN);
        for (int y = 0; y < modules.getHeight(); y++) {
            for (int x = 0; x < modules.getWidth(); x++) {
                if (modules.get(x, y)) {
                    // setRegion fills a SCALE×SCALE square whose top-left pixel is the module's
                    // scaled position inside the margin.
                    image.setRegion(MARGIN + x * SCALE, MARGIN + y * SCALE, SCALE, SCALE);
                }
            }
        }
        return image;
    }

    private static void assertNear(float expectedX, float expectedY, ResultPoint point) {
        // The tolerance is one and a half modules, 9 pixels at SCALE 6. A corner reported anywhere
        // around the module edge still passes.
        float tolerance = 1.5f * SCALE;
        assertTrue(point + " near (" + expectedX + "," + expectedY + ")",
                Math.abs(point.getX() - expectedX) <= tolerance && Math.abs(point.getY() - expectedY) <= tolerance);
    }

    @Test
    public void p1_findsCornersAndSamplesTheSymbol() throws Exception {
        // Width and height of 0 leave the symbol at its own module size, one bit per module. The
        // later comparison with the sampled grid relies on this.
        BitMatrix modules = new DataMatrixWriter().encode("SILVER-42", BarcodeFormat.DATA_MATRIX, 0, 0);
        int size = modules.getWidth();

        DetectorResult result = new QrDetector(image(modules)).detect();

        ResultPoint[] corners = result.getPoints();
        float low = MARGIN;
        // For example, a 16-module symbol gives high = 30 + 16·6 = 126 pixels.
        float high = MARGIN + size * SCALE;
        // image corners in the order the grid was sampled: top of the solid L, the L's corner, bottom right,
        // and the corner where the two clock tracks meet
        assertNear(low, low, corners[0]);
        assertNear(low, high, corners[1]);
        assertNear(high, high, corners[2]);
        assertNear(high, low, corners[3]);
        // BitMatrix equality compares dimensions and every bit, so the sampled grid must match the
        // writer's output module for module.
        assertEquals(modules, result.getBits());
        assertEquals("SILVER-42", new Decoder().decode(result.getBits()).getText());
    }

    @Test(expected = NotFoundException.class)
    public void p1_blankImageHasNoSymbol() throws Exception {
        // A new BitMatrix has every bit unset, so this 120×120 image is all white.
        new QrDetector(new BitMatrix(120, 120)).detect();
    }
}
