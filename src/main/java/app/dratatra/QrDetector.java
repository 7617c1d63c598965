/*
 * Finds a square or rectangular module grid in a binary image and samples it into a new BitMatrix.
 * detect takes four corners from WhiteRectangleDetector and counts colour changes along the sides
 * joining them with transitionsBetween. The two sides with the fewest changes fix three corners,
 * and the corner left over becomes topRight. topRight is then replaced by an extrapolated guess
 * from correctTopRight or correctTopRightRectangular when one lies in the image. The counts along
 * its two sides give the grid size, and sampleGrid maps module centres onto the image. The finder,
 * the corner pairing or the sampler can each end detect with NotFoundException.
 */
package app.dratatra;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Locates a symbol in a binary image. WhiteRectangleDetector supplies four corners, the transition
 * counts along the sides decide which corner is which, and the module grid is then sampled between
 * them.
 */
public final class QrDetector {
    private final BitMatrix image;
    /**
     * Built from image in the constructor; a NotFoundException from the WhiteRectangleDetector
     * constructor passes straight to the caller.
     */
    private final WhiteRectangleDetector finder;

    public QrDetector(BitMatrix image) throws NotFoundException {
        this.image = image;
        this.finder = new WhiteRectangleDetector(image);
    }

    /**
     * Moves topRight outward by one module step along each of its two sides to get two guesses for the
     * corner. The step is a side length divided by dimension, e.g. 100 px / 20 = 5 px. Returns
     * null only when neither guess lies in the image. Ties in the final comparison keep
     * candidate1.
     */
    private ResultPoint correctTopRight(ResultPoint bottomLeft, ResultPoint bottomRight, ResultPoint topLeft, ResultPoint topRight, int dimension) {
        // Two candidates for the missing corner, extrapolated from topRight along both neighbouring sides
        float step1 = (float) distance(bottomLeft, bottomRight) / dimension;
        // Dividing the x and y offsets by the rounded side length makes the direction a unit
        // vector. If that length rounds to 0, the division yields an infinite or NaN coordinate,
        // and isInside then rejects the candidate.
        int length1 = distance(topLeft, topRight);
        float dx1 = topRight.getX() - topLeft.getX();
        float dy1 = (topRight.getY() - topLeft.getY()) / length1;
        ResultPoint candidate1 = new ResultPoint(topRight.getX() + dx1 / length1 * step1, topRight.getY() + step1 * dy1);
        float step2 = (float) distance(bottomLeft, topLeft) / dimension;
        int length2 = distance(bottomRight, topRight);
        float dx2 = topRight.getX() - bottomRight.getX();
        float dy2 = (topRight.getY() - bottomRight.getY()) / length2;
        ResultPoint candidate2 = new ResultPoint(topRight.getX() + dx2 / length2 * step2, topRight.getY() + step2 * dy2);
        if (!this.isInside(candidate1)) {
            if (this.isInside(candidate2)) {
                return candidate2;
            }
            return null;
        }
        // Transitions are counted only when both guesses lie in the image. Example for the
        // comparison below: counts of 12 and 15 for candidate1 (gap 3) against 13 and 13 for
        // candidate2 (gap 0) give 3 > 0, so candidate2 is chosen.
        if (!this.isInside(candidate2)) {
            return candidate1;
        }
        // Prefer the candidate whose two sides have the most similar number of transitions
        return Math.abs(this.transitionsBetween(topLeft, candidate1).getTransitions() - this.transitionsBetween(bottomRight, candidate1).getTransitions())
                > Math.abs(this.transitionsBetween(topLeft, candidate2).getTransitions() - this.transitionsBetween(bottomRight, candidate2).getTransitions())
                ? candidate2 : candidate1;
    }

    /**
     * Same extrapolation as correctTopRight, but each side uses its own dimension. The winner
     * is the candidate with the smaller summed gap between its transition counts and
     * dimension1/dimension2. Ties (<=) keep candidate1.
     */
    private ResultPoint correctTopRightRectangular(ResultPoint bottomLeft, ResultPoint bottomRight, ResultPoint topLeft, ResultPoint topRight, int dimension1, int dimension2) {
        // Here step1 is the bottom side length over dimension1 and step2 the left side length over
        // dimension2. For example, a 120 px bottom side with dimension1 = 24 moves candidate1 by 5
        // px.
        float step1 = (float) distance(bottomLeft, bottomRight) / dimension1;
        int length1 = distance(topLeft, topRight);
        float dx1 = topRight.getX() - topLeft.getX();
        float dy1 = (topRight.getY() - topLeft.getY()) / length1;
        ResultPoint candidate1 = new ResultPoint(topRight.getX() + dx1 / length1 * step1, topRight.getY() + step1 * dy1);
        float step2 = (float) distance(bottomLeft, topLeft) / dimension2;
        int length2 = distance(bottomRight, topRight);
        float dx2 = topRight.getX() - bottomRight.getX();
        float dy2 = (topRight.getY() - bottomRight.getY()) / length2;
        ResultPoint candidate2 = new ResultPoint(topRight.getX() + dx2 / length2 * step2, topRight.getY() + step2 * dy2);
        if (!this.isInside(candidate1)) {
            if (this.isInside(candidate2)) {
                return candidate2;
            }
            return null;
        }
        if (!this.isInside(candidate2)) {
            return candidate1;
        }
        // Prefer the candidate whose transition counts are closest to the expected dimensions
        if (Math.abs(dimension1 - this.transitionsBetween(topLeft, candidate1).getTransitions()) + Math.abs(dimension2 - this.transitionsBetween(bottomRight, candidate1).getTransitions())
                <= Math.abs(dimension1 - this.transitionsBetween(topLeft, candidate2).getTransitions()) + Math.abs(dimension2 - this.transitionsBetween(bottomRight, candidate2).getTransitions())) {
            // Example: with dimension1 = 24 and dimension2 = 12, counts of 23 and 12 for
            // candidate1 (sum 1) beat 20 and 14 for candidate2 (sum 4 + 2 = 6).
            return candidate1;
        }
        return candidate2;
    }

    /**
     * Euclidean distance rounded to the nearest whole pixel; points 3 px apart in x and 4 px in y
     * give 5. Callers use it both as a step numerator and as a divisor.
     */
    private static int distance(ResultPoint p1, ResultPoint p2) {
        return MathUtils.round(ResultPoint.distance(p1, p2));
    }

    /**
     * Starts a corner's tally at 1 and adds one per later visit. detect passes the same corner
     * objects it got from the finder, so both sides touching a corner add to one entry.
     */
    private static void incrementCount(Map<ResultPoint, Integer> table, ResultPoint key) {
        Integer count = table.get(key);
        Integer newCount;
        if (count == null) {
            newCount = 1;
        } else {
            newCount = count + 1;
        }

        table.put(key, newCount);
    }

    /**
     * NaN coordinates fail all four comparisons and so count as outside.
     */
    private boolean isInside(ResultPoint p) {
        boolean inside;
        if (p.getX() >= 0.0f && p.getX() < this.image.getWidth() && p.getY() > 0.0f && p.getY() < this.image.getHeight()) {
            inside = true;
        } else {
            inside = false;
        }

        return inside;
    }

    /**
     * Maps module centres onto the image. A grid of width 10 spans 0.5 to 9.5. Grid corners
     * (0.5,0.5), (right,0.5), (right,bottom), (0.5,bottom) map to topLeft, topRight, bottomRight
     * and bottomLeft, in that order.
     */
    private static BitMatrix sampleGrid(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint bottomRight, ResultPoint topRight, int width, int height) throws NotFoundException {
        // The shared sampler from GridSampler.getInstance does the mapping; its sampleGrid is
        // declared to throw NotFoundException, which passes through detect.
        GridSampler sampler = GridSampler.getInstance();
        float bottom = height - 0.5f;
        float right = width - 0.5f;
        return sampler.sampleGrid(
                image,
                width,
                height,
                0.5f,
                0.5f,
                right,
                0.5f,
                right,
                bottom,
                0.5f,
                bottom,
                topLeft.getX(),
                topLeft.getY(),
                topRight.getX(),
                topRight.getY(),
                bottomRight.getX(),
                bottomRight.getY(),
                bottomLeft.getX(),
                bottomLeft.getY()
        );
    }

    /**
     * Counts colour changes on the straight line between the two points. Coordinates are truncated
     * first, so (10.9, 4.2) starts at pixel (10, 4). The returned pair keeps the original from and
     * to objects, which detect uses as map keys.
     */
    private TransitionPair transitionsBetween(ResultPoint from, ResultPoint to) {
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();
        int dist1 = Math.abs(toY - fromY);
        int dist2 = Math.abs(toX - fromX);
        boolean steep;
        if (dist1 > dist2) {
            steep = true;
        } else {
            steep = false;
        }

        // Walk along the longer axis (Bresenham)
        if (steep) {
            // The swap is undone at every pixel read by the steep ? fromY : fromX arguments, so
            // image.get always receives the real x and y.
            int temp = fromY;
            fromY = fromX;
            fromX = temp;
            temp = toY;
            toY = toX;
            toX = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // The error term starts at minus half of dx, rounded down by the arithmetic shift (dx = 5
        // gives -3), and grows by dy each step. Each time it turns positive, the minor coordinate
        // moves one pixel.
        int error = -dx >> 1;
        int yStep = fromY < toY ? 1 : -1;
        int xStep = 1;
        if (fromX >= toX) {
            xStep = -1;
        }

        int transitions = 0;
        // The start pixel sets the reference colour, so only changes count: white, white, black,
        // black, white along the line yields 2.
        boolean previousValue = this.image.get(steep ? fromY : fromX, steep ? fromX : fromY);

        // The loop ends when fromX reaches toX, so the end pixel itself is never read.
        for (; fromX != toX; fromX += xStep) {
            boolean currentValue = this.image.get(steep ? fromY : fromX, steep ? fromX : fromY);
            if (currentValue != previousValue) {
                ++transitions;
                previousValue = currentValue;
            }

            error += dy;
            if (error > 0) {
                if (fromY == toY) {
                    break;
                }

                fromY += yStep;
                error -= dx;
            }
        }

        return new TransitionPair(from, to, transitions);
    }

    public DetectorResult detect() throws NotFoundException {
        ResultPoint[] corners = this.finder.detect();
        ResultPoint pointA = corners[0];
        ResultPoint pointB = corners[1];
        ResultPoint pointC = corners[2];
        ResultPoint pointD = corners[3];
        // Only these four pairs are counted; A–D and B–C are never measured.
        List<TransitionPair> sides = new ArrayList<>(4);
        sides.add(this.transitionsBetween(pointA, pointB));
        sides.add(this.transitionsBetween(pointA, pointC));
        sides.add(this.transitionsBetween(pointB, pointD));
        sides.add(this.transitionsBetween(pointC, pointD));
        ResultPoint firstEnd = null;
        // Collections.sort is stable, so tied counts keep the insertion order above. If all four
        // sides tie, sideOne is A–B and sideTwo is A–C, and A becomes the shared corner.
        Collections.sort(sides, new TransitionCountComparator());
        TransitionPair sideOne = sides.get(0);
        TransitionPair sideTwo = sides.get(1);

        // The corner shared by the two sides with the fewest transitions is counted twice
        Map<ResultPoint, Integer> pointCount = new HashMap<>();
        incrementCount(pointCount, sideOne.getFirst());
        incrementCount(pointCount, sideOne.getSecond());
        incrementCount(pointCount, sideTwo.getFirst());
        incrementCount(pointCount, sideTwo.getSecond());
        ResultPoint sharedCorner = null;
        ResultPoint secondEnd = null;
        // If the two sides are opposite, such as A–B and C–D, every corner counts once,
        // sharedCorner stays null and the check below throws. HashMap order only decides which end
        // lands in firstEnd or secondEnd.
        for (Map.Entry<ResultPoint, Integer> entry : pointCount.entrySet()) {
            ResultPoint key = entry.getKey();
            if (entry.getValue().intValue() == 2) {
                sharedCorner = key;
                continue;
            }
            if (firstEnd == null) {
                firstEnd = key;
                continue;
            }
            secondEnd = key;
        }

        if (firstEnd == null || sharedCorner == null || secondEnd == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint[] ordered = new ResultPoint[]{firstEnd, sharedCorner, secondEnd};
        // orderBestPatterns rearranges the three corners into a fixed orientation, so the HashMap
        // order above does not affect which one becomes bottomRight, bottomLeft or topLeft.
        ResultPoint.orderBestPatterns(ordered);
        ResultPoint bottomRight = ordered[0];
        ResultPoint bottomLeft = ordered[1];
        ResultPoint topLeft = ordered[2];

        // The fourth corner is the one not on the two sides
        ResultPoint topRight = pointA;
        // The two sides touch three of the four corners, so exactly one of A–D is absent from
        // pointCount, and that corner becomes topRight.
        if (pointCount.containsKey(pointA)) {
            if (!pointCount.containsKey(pointB)) {
                topRight = pointB;
            } else if (!pointCount.containsKey(pointC)) {
                topRight = pointC;
            } else {
                topRight = pointD;
            }
        }

        int transitions1 = this.transitionsBetween(topLeft, topRight).getTransitions();
        int transitions2 = this.transitionsBetween(bottomRight, topRight).getTransitions();
        // Each count is rounded up to even and 2 is added: 17 transitions give 18 + 2 = 20, and 16
        // give 18.
        int firstDimension = ((transitions1 & 1) == 1 ? transitions1 + 1 : transitions1) + 2;
        int secondDimension = ((transitions2 & 1) == 1 ? transitions2 + 1 : transitions2) + 2;

        BitMatrix bits;
        // Square when the ratio of the two dimensions lies strictly between 4:7 and 7:4. For
        // example, 20 and 12 pass (80 < 84, 48 < 140), while 20 and 10 fail 80 < 70 and go
        // rectangular.
        if (firstDimension * 4 < secondDimension * 7 && secondDimension * 4 < firstDimension * 7) {
            // Roughly square symbol
            ResultPoint corrected = this.correctTopRight(bottomLeft, bottomRight, topLeft, topRight, Math.min(secondDimension, firstDimension));
            // A null result leaves the finder's corner in place.
            if (corrected != null) {
                topRight = corrected;
            }

            // Counts are taken again against the corrected corner: the larger count plus one,
            // rounded up to even, so 17 gives 18 and 18 gives 20.
            int dimension = Math.max(this.transitionsBetween(topLeft, topRight).getTransitions(), this.transitionsBetween(bottomRight, topRight).getTransitions()) + 1;
            if ((dimension & 1) == 1) {
                ++dimension;
            }

            bits = sampleGrid(this.image, topLeft, bottomLeft, bottomRight, topRight, dimension, dimension);
        } else {
            // Rectangular symbol
            ResultPoint corrected = this.correctTopRightRectangular(bottomLeft, bottomRight, topLeft, topRight, firstDimension, secondDimension);
            if (corrected != null) {
                topRight = corrected;
            }

            // Width and height are the new counts rounded up to even, with nothing added: 35 and
            // 12 give 36 and 12.
            int width = this.transitionsBetween(topLeft, topRight).getTransitions();
            int height = this.transitionsBetween(bottomRight, topRight).getTransitions();
            if ((width & 1) == 1) {
                ++width;
            }

            if ((height & 1) == 1) {
                ++height;
            }

            bits = sampleGrid(this.image, topLeft, bottomLeft, bottomRight, topRight, width, height);
        }

        return new DetectorResult(bits, new ResultPoint[]{topLeft, bottomLeft, bottomRight, topRight});
    }

    /**
     * Sorts ascending by count. The subtraction stays in range because counts start at zero and
     * rise by at most one per pixel stepped.
     */
    private static final class TransitionCountComparator implements Comparator<TransitionPair>, Serializable {
        @Override
        public int compare(TransitionPair p1, TransitionPair p2) {
            return p1.getTransitions() - p2.getTransitions();
        }
    }

    /**
     * Immutable result of transitionsBetween. toString joins the endpoints and the count as
     * first/second/count.
     */
    private static final class TransitionPair {
        private final ResultPoint first;
        private final ResultPoint second;
        private final int transitions;

        ResultPoint getFirst() {
            return this.first;
        }

        ResultPoint getSecond() {
            return this.second;
        }

        public int getTransitions() {
            return this.transitions;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(this.first);
            builder.append("/");
            builder.append(this.second);
            builder.append("/");
            builder.append(this.transitions);
            return builder.toString();
        }

        private TransitionPair(ResultPoint from, ResultPoint to, int transitions) {
            this.first = from;
            this.second = to;
            this.transitions = transitions;
        }
    }
}
