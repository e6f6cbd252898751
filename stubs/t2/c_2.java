/*
 * Stand-in for MPAndroidChart's BarEntry (the library is not served here), under the obfuscated
 * name the app's code uses; also known to the app as chartdata.BarEntry. A bar, plain or stacked.
 */
package t2;

import android.graphics.drawable.Drawable;

public class c_2 extends j {
    /** The stack values of a stacked bar, or null. */
    public float[] e;
    /** The range each stack value covers, bottom to top. */
    public V3.f_2[] f;
    /** The sum of the negative stack values (as a positive number). */
    public float x;
    /** The sum of the positive stack values. */
    public float y;

    public c_2(float x, float y, Drawable icon, Object data) {
        super(x, y, icon, data);
    }

    public c_2(float x, float y, Object data) {
        super(x, y, data);
    }

    public c_2(int x, float y, Object data) {
        super(x, y, data);
    }
}
