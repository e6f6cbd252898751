/*
 * Stand-in for MPAndroidChart's DefaultFillFormatter (the library is not served here), under the
 * obfuscated name the app's code uses: the fill of a line ends at zero, or at the axis bound
 * nearest zero when zero is outside the axis.
 */
package f2;

public class i {
    public float fillLinePosition(float axisMin, float axisMax) {
        if (axisMax > 0 && axisMin < 0) return 0f;
        return axisMin >= 0 ? axisMin : axisMax;
    }
}
