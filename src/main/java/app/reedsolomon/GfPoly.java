/*
 * Polynomial over a GaloisField, used by the Reed-Solomon decoder for syndrome, locator and
 * evaluator arithmetic. Coefficients are stored highest degree first with leading zeros stripped,
 * and no method writes to them after construction. Each operation that builds an array passes it
 * through the constructor to keep that form, so isZero and getDegree only need the first entry and
 * the length. Operands must share an equal field, or add, multiply and subtract throw
 * IllegalArgumentException.
 */
package app.reedsolomon;

final class GfPoly {
   private final GaloisField field;
   private final int[] coefficients;

   /**
    * An empty array throws. [0, 0, 3, 1] becomes [3, 1], meaning 3x + 1, and an all-zero array
    * becomes the field's zero polynomial. When no stripping is needed the caller's array is kept,
    * not copied, so callers must not change it afterwards.
    */
   GfPoly(GaloisField field, int[] coefficients) {
      if (coefficients.length != 0) {
         this.field = field;
         int length = coefficients.length;
         if (length > 1 && coefficients[0] == 0) {
            // Strip leading zero coefficients
            int firstNonZero;
            for(firstNonZero = 1; firstNonZero < length && coefficients[firstNonZero] == 0; ++firstNonZero) {
            }

            if (firstNonZero == length) {
               this.coefficients = field.getZero().coefficients;
            } else {
               this.coefficients = new int[length - firstNonZero];
               System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
         } else {
            this.coefficients = coefficients;
         }

      } else {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Coefficients line up at the constant end. For [a, b, c] plus [d, e], a is copied and the rest
    * are added in the field, giving [a, b+d, c+e]. Leading terms can cancel, so the constructor
    * normalizes the result again.
    */
   GfPoly add(GfPoly other) {
      if (!this.field.equals(other.field)) {
         throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
      } else if (this.isZero()) {
         return other;
      } else if (other.isZero()) {
         return this;
      } else {
         int[] larger = this.coefficients;
         int[] smaller = other.coefficients;
         if (larger.length <= smaller.length) {
            int[] temp = larger;
            larger = smaller;
            smaller = temp;
         }

         int[] sum = new int[larger.length];
         int lengthDiff = larger.length - smaller.length;
         System.arraycopy(larger, 0, sum, 0, lengthDiff);

         for(int i = lengthDiff; i < larger.length; ++i) {
            sum[i] = this.field.add(smaller[i - lengthDiff], larger[i]);
         }

         return new GfPoly(this.field, sum);
      }
   }

   /**
    * At x = 0 only the constant term survives, so no loop is needed.
    */
   int evaluateAt(int x) {
      if (x == 0) {
         return this.getCoefficient(0);
      } else {
         int[] coefficients = this.coefficients;
         int length = coefficients.length;
         int result;
         if (x == 1) {
            // Sum of all coefficients
            result = 0;
            for (int coefficient : coefficients) {
               result = this.field.add(result, coefficient);
            }
         } else {
            // Horner's method
            result = coefficients[0];
            for(int i = 1; i < length; ++i) {
               result = this.field.add(this.field.multiply(x, result), this.coefficients[i]);
            }
         }

         return result;
      }
   }

   /**
    * With highest-first storage, degree d sits d places from the end. A degree above getDegree
    * indexes outside the array.
    */
   int getCoefficient(int degree) {
      int[] coefficients = this.coefficients;
      return coefficients[coefficients.length - 1 - degree];
   }

   int getDegree() {
      return this.coefficients.length - 1;
   }

   /**
    * This holds only because of leading-zero stripping: the first entry is 0 only for the
    * single-entry zero polynomial.
    */
   boolean isZero() {
      boolean result = false;
      if (this.coefficients[0] == 0) {
         result = true;
      }

      return result;
   }

   /**
    * Factor 1 returns this same object rather than a copy.
    */
   GfPoly scalar(int factor) {
      if (factor == 0) {
         return this.field.getZero();
      } else if (factor == 1) {
         return this;
      } else {
         int length = this.coefficients.length;
         int[] product = new int[length];

         for(int i = 0; i < length; ++i) {
            product[i] = this.field.multiply(this.coefficients[i], factor);
         }

         return new GfPoly(this.field, product);
      }
   }

   /**
    * Entry i times entry j lands at index i + j, because distances from the top add in
    * highest-first storage. Degrees 2 and 1 give an array of length 4, which is degree 3.
    */
   GfPoly multiply(GfPoly other) {
      if (!this.field.equals(other.field)) {
         throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
      } else if (!this.isZero() && !other.isZero()) {
         int length = this.coefficients.length;
         int[] otherCoefficients = other.coefficients;
         int otherLength = otherCoefficients.length;
         int[] product = new int[length + otherLength - 1];

         for(int i = 0; i < length; ++i) {
            int coefficient = this.coefficients[i];

            for(int j = 0; j < otherLength; ++j) {
               int index = i + j;
               GaloisField field = this.field;
               product[index] = field.add(product[index], field.multiply(coefficient, otherCoefficients[j]));
            }
         }

         return new GfPoly(this.field, product);
      } else {
         return this.field.getZero();
      }
   }

   /**
    * Multiplies by coefficient·x^degree. The scaled entries fill the front and the trailing degree
    * entries stay 0, so [3, 1] with degree 2 becomes [3c, c, 0, 0].
    */
   GfPoly multiplyByMonomial(int degree, int coefficient) {
      if (degree < 0) {
         throw new IllegalArgumentException();
      } else if (coefficient == 0) {
         return this.field.getZero();
      } else {
         int length = this.coefficients.length;
         int[] product = new int[degree + length];

         for(int i = 0; i < length; ++i) {
            product[i] = this.field.multiply(this.coefficients[i], coefficient);
         }

         return new GfPoly(this.field, product);
      }
   }

   GfPoly negative() {
      int length = this.coefficients.length;
      int[] negated = new int[length];

      for(int i = 0; i < length; ++i) {
         negated[i] = this.field.subtract(0, this.coefficients[i]);
      }

      return new GfPoly(this.field, negated);
   }

   GfPoly subtract(GfPoly other) {
      if (!this.field.equals(other.field)) {
         throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
      } else {
         // Subtraction adds the negation, and a zero operand returns this unchanged.
         return other.isZero() ? this : this.add(other.negative());
      }
   }

   @Override
   public String toString() {
      // The capacity is only an estimate, and StringBuilder grows as needed.
      StringBuilder builder = new StringBuilder(this.getDegree() * 8);

      for(int degree = this.getDegree(); degree >= 0; --degree) {
         int coefficient = this.getCoefficient(degree);
         if (coefficient != 0) {
            if (coefficient < 0) {
               builder.append(" - ");
               coefficient = -coefficient;
            } else if (builder.length() > 0) {
               builder.append(" + ");
            }

            // A coefficient of 1 is printed only for the constant term, so x^2 appears instead of
            // 1x^2.
            if (degree == 0 || coefficient != 1) {
               builder.append(coefficient);
            }

            if (degree != 0) {
               if (degree == 1) {
                  builder.append('x');
               } else {
                  builder.append("x^");
                  builder.append(degree);
               }
            }
         }
      }

      return builder.toString();
   }
}
