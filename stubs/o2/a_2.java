/*
 * Stand-in for MPAndroidChart's ChartAnimator (the library is not served here), under an
 * obfuscated name like the others the app's code uses: the animated phases the chart draws with.
 */
package o2;

import android.animation.ValueAnimator;
import android.view.View;

public class a_2 {
    /** Redraws the chart on each animation frame. */
    public final ValueAnimator.AnimatorUpdateListener a;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public a_2(View chart) {
        a = animation -> chart.postInvalidateOnAnimation();
    }

    public float getPhaseX() { return phaseX; }
    public void setPhaseX(float phase) { phaseX = Math.max(0f, Math.min(1f, phase)); }
    public float getPhaseY() { return phaseY; }
    public void setPhaseY(float phase) { phaseY = Math.max(0f, Math.min(1f, phase)); }
}
