/*
 * Corrects a Reed-Solomon codeword in place over the default GaloisField. decode computes
 * syndromes, and if any is nonzero runEuclid derives an error locator and evaluator.
 * findErrorLocations then finds the locator's roots, findErrorMagnitudes applies Forney's formula
 * there, and decode subtracts each magnitude at its position. An inconsistent step throws
 * ChecksumException, and a throw inside the final loop leaves received partly corrected.
 */
package app.reedsolomon;

import com.google.zxing.ChecksumException;

public final class ReedSolomonDecoder {
   private final GaloisField field = GaloisField.DEFAULT;

   /**
    * Tries each nonzero field element in turn and records the inverse of each root as an error
    * location. The search stops once roots equal the locator's degree, and finding fewer means the
    * errors cannot be placed, so it throws.
    */
   private int[] findErrorLocations(GfPoly errorLocator) throws ChecksumException {
      int numErrors = errorLocator.getDegree();
      int[] locations = new int[numErrors];
      int found = 0;

      for(int i = 1; i < this.field.getSize() && found < numErrors; ++i) {
         if (errorLocator.evaluateAt(i) == 0) {
            locations[found] = this.field.inverse(i);
            ++found;
         }
      }

      if (found == numErrors) {
         return locations;
      } else {
         throw ChecksumException.getChecksumInstance();
      }
   }

   private int[] findErrorMagnitudes(GfPoly errorEvaluator, GfPoly errorLocator, int[] errorLocations) {
      int degree = errorLocator.getDegree();
      int[] derivativeCoefficients = new int[degree];

      // Formal derivative: the x^i coefficient times i becomes the x^(i-1) term, written at index
      // degree - i to keep highest-first order.
      for(int i = 1; i <= degree; ++i) {
         derivativeCoefficients[degree - i] = this.field.multiply(i, errorLocator.getCoefficient(i));
      }

      GfPoly formalDerivative = new GfPoly(this.field, derivativeCoefficients);
      int count = errorLocations.length;
      int[] magnitudes = new int[count];

      // Forney's formula: each magnitude is the negated evaluator value divided by the derivative
      // value, both taken at the location's inverse.
      for(int i = 0; i < count; ++i) {
         int locationInverse = this.field.inverse(errorLocations[i]);
         int numerator = this.field.subtract(0, errorEvaluator.evaluateAt(locationInverse));
         int denominator = this.field.inverse(formalDerivative.evaluateAt(locationInverse));
         magnitudes[i] = this.field.multiply(numerator, denominator);
      }

      return magnitudes;
   }

   // Extended Euclidean algorithm; yields the error locator and error evaluator polynomials
   private GfPoly[] runEuclid(GfPoly first, GfPoly second, int numEcCodewords) throws ChecksumException {
      // Swaps so the higher-degree polynomial is the first dividend.
      if (first.getDegree() < second.getDegree()) {
         GfPoly temp = second;
         second = first;
         first = temp;
      }

      GfPoly lastRemainder = first;
      GfPoly remainder = second;
      GfPoly lastT = this.field.getZero();
      GfPoly t = this.field.getOne();

      // Stops once the remainder's degree falls below half the ec count, so with 10 ec codewords
      // it stops at degree 4 or less.
      while (remainder.getDegree() >= numEcCodewords / 2) {
         GfPoly dividend = lastRemainder;
         GfPoly previousT = lastT;
         lastRemainder = remainder;
         lastT = t;
         if (lastRemainder.isZero()) {
            throw ChecksumException.getChecksumInstance();
         }

         remainder = dividend;
         GfPoly quotient = this.field.getZero();
         int leadingTerm = lastRemainder.getCoefficient(lastRemainder.getDegree());
         int leadingTermInverse = this.field.inverse(leadingTerm);

         // Long division of the old remainder by lastRemainder, cancelling one leading term at a
         // time and collecting the quotient.
         while(remainder.getDegree() >= lastRemainder.getDegree() && !remainder.isZero()) {
            int degreeDiff = remainder.getDegree() - lastRemainder.getDegree();
            int scale = this.field.multiply(remainder.getCoefficient(remainder.getDegree()), leadingTermInverse);
            quotient = quotient.add(this.field.buildMonomial(degreeDiff, scale));
            remainder = remainder.subtract(lastRemainder.multiplyByMonomial(degreeDiff, scale));
         }

         // Equal to previousT minus quotient·lastT, the usual extended-Euclid update of the
         // locator.
         t = quotient.multiply(lastT).subtract(previousT).negative();
      }

      // Dividing both results by the locator's constant term makes that term 1. A zero constant
      // term cannot be normalized, so it throws.
      int sigmaAtZero = t.getCoefficient(0);
      if (sigmaAtZero != 0) {
         int inverse = this.field.inverse(sigmaAtZero);
         return new GfPoly[]{t.scalar(inverse), remainder.scalar(inverse)};
      } else {
         throw ChecksumException.getChecksumInstance();
      }
   }

   /**
    * Expects received highest-first and returns how many codewords were corrected, or 0 when every
    * syndrome is zero.
    */
   public int decode(int[] received, int numEcCodewords, int[] erasures) throws ChecksumException {
      GfPoly poly = new GfPoly(this.field, received);
      int[] syndromes = new int[numEcCodewords];
      boolean hasError = false;

      // The syndrome at exp(numEcCodewords) goes in slot 0 and the one at exp(1) in the last slot.
      // In highest-first storage, the constant term of the syndrome polynomial is therefore the
      // value at exp(1).
      for(int i = numEcCodewords; i > 0; --i) {
         int value = poly.evaluateAt(this.field.exp(i));
         syndromes[numEcCodewords - i] = value;
         if (value != 0) {
            hasError = true;
         }
      }

      if (!hasError) {
         return 0;
      } else {
         // Product of the erasure terms; not used further
         GfPoly knownErrors = this.field.getOne();
         for (int erasure : erasures) {
            int position = this.field.exp(received.length - 1 - erasure);
            GfPoly term = new GfPoly(this.field, new int[]{this.field.subtract(0, position), 1});
            knownErrors = knownErrors.multiply(term);
         }

         GfPoly syndrome = new GfPoly(this.field, syndromes);
         // Euclid starts from x^numEcCodewords and the syndrome polynomial.
         GfPoly[] sigmaOmega = this.runEuclid(this.field.buildMonomial(numEcCodewords, 1), syndrome, numEcCodewords);
         GfPoly sigma = sigmaOmega[0];
         GfPoly omega = sigmaOmega[1];
         int[] errorLocations = this.findErrorLocations(sigma);
         int[] errorMagnitudes = this.findErrorMagnitudes(omega, sigma, errorLocations);

         for(int i = 0; i < errorLocations.length; ++i) {
            // A location's log is the degree of the wrong term, counted from the end of received.
            // A degree beyond the array's start means the locations do not fit this codeword, so
            // it throws.
            int position = received.length - 1 - this.field.log(errorLocations[i]);
            if (position < 0) {
               throw ChecksumException.getChecksumInstance();
            }

            received[position] = this.field.subtract(received[position], errorMagnitudes[i]);
         }

         return errorLocations.length;
      }
   }
}
