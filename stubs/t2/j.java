/*
 * Stand-in for MPAndroidChart's Entry (the library is not served here), under the obfuscated name
 * the app's code uses: one point of a data set. Only the members the app uses.
 */
package t2;

import android.graphics.drawable.Drawable;

public class j {
    /** The y value. */
    public float a;
    /** The payload the app attaches to the point. */
    public Object b;
    /** The icon drawn at the point, if any. */
    public Drawable c;
    /** The x value. */
    public float d;

    public j(float x, float y, Object data) {
        this.d = x;
        this.a = y;
        this.b = data;
    }

    public j(float x, float y, Drawable icon, Object data) {
        this(x, y, data);
        this.c = icon;
    }

    /** The y value. */
    public float getValue() {
        return a;
    }
}
