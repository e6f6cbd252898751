/*
 * Stand-in for MPAndroidChart's ComponentBase (the library is not served here), under an
 * obfuscated name like the others the app's code uses: a part of the chart (axis, legend,
 * description) with its text settings.
 */
package s2;

import android.graphics.Typeface;

public class b_2 {
    /** Whether the part is drawn. */
    public boolean a = true;
    /** X offset in pixels. */
    public float b;
    /** Y offset in pixels. */
    public float c;
    /** Typeface of its texts. */
    public Typeface d;
    /** Text size in pixels. */
    public float e = 30f;
    /** Text colour. */
    public int f = 0xFF000000;
}
