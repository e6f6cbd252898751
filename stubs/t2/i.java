/*
 * Stand-in for MPAndroidChart's CombinedData (the library is not served here), under the
 * obfuscated name the app's code uses; also known to the app as chartdata.ChartLineData: the line
 * and the bar data one chart shows together.
 */
package t2;

import java.util.ArrayList;
import java.util.List;

public class i extends g_2<e_2<? extends j>> {
    /** The line data, or null. */
    public k_2 j;
    /** The bar data, or null. */
    public a_2 k;

    /** Sets the bar data and recomputes the bounds. */
    public void j(a_2 barData) {
        k = barData;
        a();
    }

    /** Sets the bar data and recomputes the bounds. */
    public void addDataSet(a_2 barData) {
        j(barData);
    }

    /** The data objects shown, line data first. */
    public List<g_2<?>> i() {
        List<g_2<?>> all = new ArrayList<>();
        if (j != null) all.add(j);
        if (k != null) all.add(k);
        return all;
    }

    @Override
    public void a() {
        if (j != null) j.a();
        if (k != null) k.a();
        a = -Float.MAX_VALUE;
        b = Float.MAX_VALUE;
        c = -Float.MAX_VALUE;
        d = Float.MAX_VALUE;
        for (g_2<?> data : i()) {
            if (data.i.isEmpty()) continue;
            a = Math.max(a, data.a);
            b = Math.min(b, data.b);
            c = Math.max(c, data.c);
            d = Math.min(d, data.d);
        }
    }

    @Override
    public int e() {
        int count = 0;
        for (g_2<?> data : i()) count += data.e();
        return count;
    }
}
