/*
 * Builds valid codewords by multiplying a data polynomial by a generator whose roots are 3^1
 * through 3^8 modulo 929. It then corrupts the codewords and checks that ReedSolomonDecoder
 * repairs the array in place and returns the number of corrected positions. It also checks that
 * the decoder accepts known erasure positions, leaves an intact word alone, and throws
 * ChecksumException beyond its capacity.
 */
package app.reedsolomon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.zxing.ChecksumException;

import org.junit.Test;

public class ReedSolomonDecoderTest {

    /**
     * Eight check symbols allow 2·errors + erasures ≤ 8. That means at most 4 unknown errors, or 8
     * erasures.
     */
    private static final int EC = 8;

    /** data(x) * g(x) with g(x) = (x - 3^1)...(x - 3^EC) over GF(929), highest degree first. */
    private static int[] codeword(int... data) {
        int[] poly = data.clone();
        int root = 1;
        for (int i = 1; i <= EC; i++) {
            // root runs 3, 9, 27, 81 and so on. Each round multiplies poly by (x − root): it adds
            // poly in place and subtracts root times poly one degree lower.
            root = root * 3 % 929;
            int[] next = new int[poly.length + 1];
            for (int j = 0; j < poly.length; j++) {
                next[j] = (next[j] + poly[j]) % 929;
                // Adding 929 before the final % keeps the result non-negative, because Java's %
                // keeps the sign of a negative operand. poly[j] * root stays below 929², so int
                // does not overflow.
                next[j + 1] = (next[j + 1] + 929 - poly[j] * root % 929) % 929;
            }
            poly = next;
        }
        return poly;
    }

    @Test
    public void p2_correctsCorruptedCodewords() throws Exception {
        int[] sent = codeword(12, 345, 678, 9, 100, 928, 1);
        int[] received = sent.clone();
        received[0] = (received[0] + 5) % 929;
        received[6] = (received[6] + 400) % 929;
        received[13] = (received[13] + 1) % 929;

        // Three unknown errors need 6 of the 8 check symbols, so the decoder must still succeed
        // and report 3.
        assertEquals(3, new ReedSolomonDecoder().decode(received, EC, new int[0]));
        assertArrayEquals(sent, received);
    }

    @Test
    public void p2_correctsErasedCodewords() throws Exception {
        int[] sent = codeword(500, 501, 502, 503);
        int[] received = sent.clone();
        // Positions are zeroed and their indices passed as erasures. Four erasures use only 4 of
        // the 8 check symbols.
        int[] erasures = {2, 3, 9, 10};
        for (int position : erasures) {
            received[position] = 0;
        }

        assertEquals(4, new ReedSolomonDecoder().decode(received, EC, erasures));
        assertArrayEquals(sent, received);
    }

    @Test
    public void p2_intactCodewordIsLeftAlone() throws Exception {
        int[] sent = codeword(7, 7, 7);
        int[] received = sent.clone();
        assertEquals(0, new ReedSolomonDecoder().decode(received, EC, new int[0]));
        assertArrayEquals(sent, received);
    }

    @Test(expected = ChecksumException.class)
    public void p2_tooManyErrorsAreRefused() throws Exception {
        int[] received = codeword(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        // The nine changed positions 0, 2, …, 16 exceed four errors. Adding 1 + i makes every
        // change non-zero modulo 929.
        for (int i = 0; i < 9; i++) {
            received[i * 2] = (received[i * 2] + 1 + i) % 929;
        }
        new ReedSolomonDecoder().decode(received, EC, new int[0]);
    }
}
