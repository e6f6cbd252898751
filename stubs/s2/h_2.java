/*
 * Stand-in for MPAndroidChart's XAxis (the library is not served here), under the obfuscated name
 * the app's code uses.
 */
package s2;

public class h_2 extends a_2 {
    /** Label rotation in degrees. */
    public float I;
    /** Label position (2: bottom). */
    public int J = 2;
}
