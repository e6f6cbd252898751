/*
 * Stand-in for MPAndroidChart's DataSet (the library is not served here), under an obfuscated name
 * like the others the app's code uses: the entries of one series and how they are drawn.
 */
package t2;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class e_2<T extends j> {
    /** Colours of the entries (cycled). */
    public List<Integer> a = new ArrayList<>();
    /** Colours of the value texts. */
    public List<Integer> b = new ArrayList<>();
    /** Axis the series is drawn against: 1 left, 2 right. */
    public int d = 1;
    /** Whether a tap highlights the entries. */
    public boolean e = true;
    /** Formats the value texts. */
    public u2.c_2 f;
    /** Whether value texts are drawn. */
    public boolean k = true;
    /** Whether entry icons are drawn. */
    public boolean l;
    /** The entries. */
    public List<T> p;
    float valueTextSize = 17f;
    Typeface valueTypeface;

    public e_2(List<T> entries) {
        this.p = entries != null ? entries : new ArrayList<>();
        a.add(0xFF8CEAFF);
        b.add(0xFF000000);
    }

    /** The entry at index. */
    public T d(int index) {
        return p.get(index);
    }

    public List<Integer> getColors() { return a; }
    public void setColors(List<Integer> colors) { a = colors; }
    public List<Integer> getValueColors() { return b; }
    public int getAxisDependency() { return d; }
    public void setAxisDependency(int dependency) { d = dependency; }
    public boolean getHighlightEnabled() { return e; }
    public void setHighlightEnabled(boolean enabled) { e = enabled; }
    public u2.c_2 getValueFormatter() { return f; }
    public void setValueFormatter(u2.c_2 formatter) { f = formatter; }
    public boolean getDrawValues() { return k; }
    public void setDrawValues(boolean draw) { k = draw; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public Typeface getValueTypeface() { return valueTypeface; }
    public void setValueTypeface(Typeface typeface) { valueTypeface = typeface; }

    float yMin() {
        float min = Float.MAX_VALUE;
        for (T e : p) if (e != null) min = Math.min(min, e instanceof c_2 && ((c_2) e).e != null ? -((c_2) e).x : e.a);
        return min;
    }

    float yMax() {
        float max = -Float.MAX_VALUE;
        for (T e : p) if (e != null) max = Math.max(max, e instanceof c_2 && ((c_2) e).e != null ? ((c_2) e).y : e.a);
        return max;
    }
}
