/*
 * Stand-in for MPAndroidChart's ChartData (the library is not served here), under an obfuscated
 * name like the others the app's code uses: the data sets of one kind and their bounds.
 */
package t2;

import java.util.ArrayList;
import java.util.List;

public class g_2<T extends e_2<? extends j>> {
    /** Largest y. */
    public float a = -Float.MAX_VALUE;
    /** Smallest y. */
    public float b = Float.MAX_VALUE;
    /** Largest x. */
    public float c = -Float.MAX_VALUE;
    /** Smallest x. */
    public float d = Float.MAX_VALUE;
    /** The data sets. */
    public List<T> i = new ArrayList<>();

    /** Recomputes the bounds from every data set. */
    public void a() {
        a = -Float.MAX_VALUE;
        b = Float.MAX_VALUE;
        c = -Float.MAX_VALUE;
        d = Float.MAX_VALUE;
        for (T set : i) b(set);
    }

    /** Widens the bounds to cover set. */
    public void b(T set) {
        if (set == null || set.p.isEmpty()) return;
        a = Math.max(a, set.yMax());
        b = Math.min(b, set.yMin());
        for (j e : set.p) {
            if (e == null) continue;
            c = Math.max(c, e.d);
            d = Math.min(d, e.d);
        }
    }

    /** The number of entries of all sets. */
    public int e() {
        int count = 0;
        for (T set : i) count += set.p.size();
        return count;
    }

    public List<T> getDataSets() { return i; }
    public float getYMax() { return a; }
    public void setYMax(float v) { if (!Float.isNaN(v)) a = v; }
    public float getYMin() { return b; }
    public void setYMin(float v) { if (!Float.isNaN(v)) b = v; }
    public float getXMax() { return c; }
    public void setXMax(float v) { if (!Float.isNaN(v)) c = v; }
    public float getXMin() { return d; }
    public void setXMin(float v) { if (!Float.isNaN(v)) d = v; }

    /** Widens the bounds to cover set (the set is not added). */
    public void calcMinMax(T set) { b(set); }
}
