/*
 * Stand-in for MPAndroidChart's BarData (the library is not served here), under the obfuscated
 * name the app's code uses; also known to the app as chartdata.BarDataSet.
 */
package t2;

public class a_2 extends g_2<b_2> {
    /** Bar width in x units. */
    public float j = 0.85f;
    /** Whether values are drawn above the bars. */
    public boolean k = true;
    /** Whether bar shadows are drawn. */
    public boolean l;
    /** Whether a tap highlights the whole stack. */
    public boolean m;
}
