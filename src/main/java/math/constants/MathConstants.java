/*
 * Double-precision tolerances derived from machine epsilon, plus ln 2.
 */
package math.constants;

public abstract class MathConstants {
    public static final double LN_2               = Math.log(2.0d);
    /**
     * ulp(1.0) is 2^-52, giving 2^-26; the quarter root is 2^-13.
     */
    public static final double SQRT_EPSILON       = Math.sqrt(Math.ulp(1.0d));
    public static final double QUARTER_ROOT_EPSILON = Math.sqrt(SQRT_EPSILON);
    public static final double INV_SQRT_EPSILON = 1 / SQRT_EPSILON;
    public static final double INV_QUARTER_ROOT_EPSILON = 1 / QUARTER_ROOT_EPSILON;
}
