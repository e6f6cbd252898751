package graphics;

/**
 * Colour helpers of drawing.ShadowPaints: a colour with its alpha replaced.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** [color] with alpha [alpha] (0..255). */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }
}
