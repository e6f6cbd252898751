/*
 * Stand-in for MPAndroidChart's Utils (the library is not served here), under the obfuscated name
 * the app's code uses (also chartutils.Utils).
 */
package B2;

import android.content.res.Resources;

public final class h_2 {
    private h_2() {
    }

    /** dp to pixels. */
    public static float c(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp to pixels. */
    public static float convertDpToPixel(float dp) {
        return c(dp);
    }
}
