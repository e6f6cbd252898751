/*
 * Stand-in for MPAndroidChart's Easing (the library is not served here), under the obfuscated name
 * the app's code uses: the easing curves of the chart animations.
 */
package o2;

public final class c_2 {
    /** Ease in and out (cubic). */
    public static final b_2 a = t -> t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    /** Ease out (quadratic). */
    public static final b_2 b = t -> 1f - (1f - t) * (1f - t);
    /** Linear. */
    public static final b_2 c = t -> t;

    private c_2() {
    }
}
