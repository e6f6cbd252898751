/*
 * Stand-in for MPAndroidChart's BarDataSet (the library is not served here), under the obfuscated
 * name the app's code uses; also known to the app as chartdata.BarDataSet2.
 */
package t2;

import java.util.List;

public class b_2 extends e_2<c_2> {
    public b_2(List<c_2> entries) {
        super(entries);
    }
}
