/*
 * Stand-in for MPAndroidChart's AxisBase (the library is not served here), under the obfuscated
 * name the app's code uses: lines, labels and bounds of one axis.
 */
package s2;

import android.graphics.Typeface;

public class a_2 extends b_2 {
    /** Typeface of the labels (wins over d when set). */
    public Typeface g;
    /** Label spacing in pixels. */
    public float h;
    /** Label colour (0: the text colour). */
    public int i;
    /** Formats the labels; null writes the plain value. */
    public u2.c_2 j;
    /** Grid line colour. */
    public int k = 0xFF888888;
    /** Grid line width in pixels. */
    public float l = 1f;
    /** Axis line colour. */
    public int m = 0xFF888888;
    /** Axis line width in pixels. */
    public float n = 1f;
    /** Granularity: the smallest step between labels. */
    public float s = 1f;
    /** Whether the granularity applies. */
    public boolean t;
    /** Whether grid lines are drawn behind the data. */
    public boolean u = true;
    /** Whether grid lines are drawn. */
    public boolean v = true;
    /** Whether labels are drawn. */
    public boolean w = true;
    /** The span of the axis (maximum less minimum), set when the chart is drawn. */
    public float E = 1f;
    float minimum = Float.NaN;
    float maximum = Float.NaN;
    int labelCount = 6;

    /** Fixes the axis minimum. */
    public void e(float min) {
        minimum = min;
    }

    /** Fixes the axis maximum. */
    public void d(float max) {
        maximum = max;
    }

    /** Sets the number of labels (2 to 25). */
    public void f(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public float getAxisMinimum() { return minimum; }
    public float getAxisMaximum() { return maximum; }
    public int getLabelCount() { return labelCount; }

    public String label(float value) {
        return j != null ? j.a(value, this) : (value == (int) value ? String.valueOf((int) value) : String.valueOf(value));
    }
}
