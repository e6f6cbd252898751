/*
 * Stand-in for MPAndroidChart's Transformer (the library is not served here), under an obfuscated
 * name like the others the app's code uses: maps the values of one axis side to pixels.
 */
package B2;

public class f_2 {
    /** Axis side: 1 left, 2 right. */
    public final int side;

    public f_2(int side) {
        this.side = side;
    }
}
