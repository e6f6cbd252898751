/*
 * Stand-in for MPAndroidChart's ViewPortHandler (the library is not served here), under an
 * obfuscated name like the others the app's code uses: the chart's size, zoom and scroll.
 */
package B2;

import android.graphics.Matrix;
import android.graphics.RectF;

public class j_2 {
    /** Touch matrix; its x scale is the zoom. */
    public final Matrix a = new Matrix();
    /** The content area. */
    public final RectF b = new RectF();
    /** Chart width. */
    public float c;
    /** Chart height. */
    public float d;
    /** Smallest x zoom. */
    public float g = 1f;
    /** Largest x zoom. */
    public float h = Float.MAX_VALUE;
    /** Leftmost x value shown (NaN: the start of the data). */
    float left = Float.NaN;

    /** Keeps the zoom of matrix within g..h and stores it in a. */
    public void e(Matrix matrix, RectF content) {
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = Math.max(g, Math.min(h, values[Matrix.MSCALE_X]));
        a.setScale(scale, 1f);
        if (content != b) b.set(content);
    }

    public float getScaleX() {
        float[] values = new float[9];
        a.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Scrolls so that x is the leftmost value shown. */
    public void moveTo(float x) {
        left = x;
    }

    public float getLeft() {
        return left;
    }
}
