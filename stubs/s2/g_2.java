/*
 * Stand-in for MPAndroidChart's IMarker (the library is not served here), under the obfuscated
 * name the app's code uses: the view drawn over a highlighted entry.
 */
package s2;

import android.graphics.Canvas;

import app.chart.highlight.Highlight;

public interface g_2 {
    /** Fills the marker for the highlighted entry. */
    void a(t2.j entry, Highlight highlight);

    /** Draws the marker with its bottom centre at (posX, posY). */
    void b(Canvas canvas, float posX, float posY);
}
