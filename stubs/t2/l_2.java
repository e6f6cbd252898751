/*
 * Stand-in for MPAndroidChart's LineDataSet (the library is not served here), under the obfuscated
 * name the app's code uses: a series drawn as a line through its points.
 */
package t2;

import java.util.ArrayList;
import java.util.List;

public class l_2 extends e_2<j> {
    /** Fill alpha base (0 = no fill gradient). */
    public int u;
    /** Whether circles are drawn at the points. */
    public boolean v = true;
    /** Whether the area under the line is filled. */
    public boolean w;
    /** Circle hole radius. */
    public float x = 4f;
    /** Fill colour. */
    public int y = 0xFF8CEAFF;
    /** Fill alpha. */
    public int z = 85;
    /** Line width. */
    public float A = 1f;
    /** Whether the line is dashed. */
    public boolean B;
    /** Line mode (1 straight, 4 horizontal bezier). */
    public int C = 1;
    /** Circle colours. */
    public List<Integer> D = new ArrayList<>();
    /** Circle hole colour. */
    public int E = -1;
    /** Circle radius. */
    public float F = 8f;
    /** Cubic intensity. */
    public float G = 4f;
    /** Cubic intensity factor. */
    public float H = 0.2f;
    /** Decides where the fill ends. */
    public f2.i I = new f2.i();
    /** Whether the circle hole is drawn. */
    public boolean J = true;
    /** Whether values are drawn next to circles. */
    public boolean K = true;

    public l_2(List<j> entries) {
        super(entries);
    }
}
