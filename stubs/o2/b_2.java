/*
 * Stand-in for MPAndroidChart's EasingFunction (the library is not served here), under the
 * obfuscated name the app's code uses.
 */
package o2;

import android.animation.TimeInterpolator;

public interface b_2 extends TimeInterpolator {
}
