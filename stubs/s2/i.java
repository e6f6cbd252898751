/*
 * Stand-in for MPAndroidChart's YAxis (the library is not served here), under the obfuscated name
 * the app's code uses.
 */
package s2;

public class i extends a_2 {
    /** Which side the axis is on: 1 left, 2 right. */
    public final int M;

    public i(int side) {
        this.M = side;
    }
}
