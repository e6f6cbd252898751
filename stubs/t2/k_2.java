/*
 * Stand-in for MPAndroidChart's LineData (the library is not served here), under the obfuscated
 * name the app's code uses.
 */
package t2;

public class k_2 extends g_2<l_2> {
}
