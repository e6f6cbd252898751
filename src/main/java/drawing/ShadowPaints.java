package drawing;

import graphics.ColorUtils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Pinceles y colores para dibujar una sombra suave en un <code>Canvas</code>.
 */
public final class ShadowPaints {
    /**
     * Colour slots are shared by every instance because the arrays are static; callers fill them
     * before building a gradient.
     */
    public static final int[] gradientColors3   = new int[3];
    public static final float[] gradientStops3  = { 0f, 0.5f, 1f };
    public static final int[] gradientColors4   = new int[4];
    /**
     * The first two stops are both zero, so the first colour only marks the start and the gradient
     * runs from the second colour.
     */
    public static final float[] gradientStops4  = { 0f, 0f, 0.5f, 1f };
    public final Path shadowPath;
    public final Paint clearPaint;
    public final Paint colorPaint;
    public final Paint fillPaint;
    public final Paint outlinePaint;
    public int startAlpha;
    public int midAlpha;
    public int endAlpha;

    public ShadowPaints() {
        shadowPath = new Path();
        clearPaint = new Paint(); clearPaint.setColor(Color.TRANSPARENT);
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle( Paint.Style.FILL );
        outlinePaint = new Paint( fillPaint );
        colorPaint = new Paint();
        setShadowColor( Color.BLACK );
    }


    /**
     * Establecer el color base de la sombra, normalmente se usa <code>Color.BLACK</code>.
     *
     * @param color  Color base de la sombra
     */
    public final void setShadowColor(final int color ) {
        // Alphas run from 68 at the start to 20 in the middle (255 × 0.08 truncated) to fully
        // transparent at the end.
        startAlpha  = ColorUtils.withAlpha( color, 68 );
        midAlpha    = ColorUtils.withAlpha( color, (int) (255f * 0.08f ) );
        endAlpha    = ColorUtils.withAlpha( color, 0 );
        colorPaint.setColor( startAlpha );
    }
}
