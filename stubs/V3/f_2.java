/*
 * Stand-in for MPAndroidChart's Range (the library is not served here), under the obfuscated name
 * the app's code uses: the span one stack value covers in a stacked bar.
 */
package V3;

public class f_2 {
    public final float a;
    public final float b;

    public f_2(float from, float to) {
        this.a = from;
        this.b = to;
    }
}
