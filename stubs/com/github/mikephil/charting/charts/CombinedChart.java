/*
 * Stand-in for MPAndroidChart's CombinedChart (the library is not served here): a view that holds
 * the bar and line data the app gives it and draws them plainly (bars, stacked bars, lines, axis
 * labels and grid, the marker of a tapped entry, horizontal scrolling when zoomed). Only the members
 * the app calls; the library's internals are stand-ins under the obfuscated names the app uses
 * (t2, s2, u2, o2, B2, V3, y2, f2).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.chart.highlight.Highlight;

public class CombinedChart extends View {
    /** Whether the host sets custom view-port offsets. */
    public boolean A0;
    /** Animated phases. */
    public final o2.a_2 J = new o2.a_2(this);
    /** The x axis. */
    public final s2.h_2 z = new s2.h_2();
    /** Size, zoom and scroll. */
    public final B2.j_2 I = new B2.j_2();
    /** Jobs run once the chart has its size. */
    public final ArrayList<Runnable> T = new ArrayList<>();

    private final s2.i axisLeft = new s2.i(1);
    private final s2.i axisRight = new s2.i(2);
    private final s2.b_2 description = new s2.b_2();
    private final s2.b_2 legend = new s2.b_2();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private t2.i data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFFF7BD33;
    private boolean drawBarShadow;
    private boolean doubleTapToZoomEnabled = true;
    private boolean pinchZoom;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean highlightFullBarEnabled;
    private boolean drawMarkers = true;
    private float extraBottomOffset;
    private final float[] customOffsets = new float[4];
    private s2.g_2 marker;
    private Highlight highlighted;
    private float lastTouchX;
    private float windowStart;
    private float windowWidth;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) { noDataText = text; }
    public void setNoDataTextColor(int color) { noDataTextColor = color; }
    public void setDrawBarShadow(boolean draw) { drawBarShadow = draw; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoomEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public void setHighlightFullBarEnabled(boolean enabled) { highlightFullBarEnabled = enabled; }
    public void setDrawMarkers(boolean draw) { drawMarkers = draw; }
    public void setMarker(s2.g_2 marker) { this.marker = marker; }
    public s2.g_2 getMarker() { return marker; }
    public s2.b_2 getDescription() { return description; }
    public s2.b_2 getLegend() { return legend; }
    public s2.h_2 getXAxis() { return z; }
    public s2.i getAxisLeft() { return axisLeft; }
    public s2.i getAxisRight() { return axisRight; }
    public Highlight getHighlighted() { return highlighted; }

    public t2.i getData() { return data; }

    public void setData(t2.i data) {
        this.data = data;
        highlighted = null;
        if (data != null) {
            data.a();
            if (data.e() > 0) z.E = Math.max(1f, data.c - data.d + 1f);
        }
        invalidate();
    }

    /** Drops the data and the highlight. */
    public void b() {
        data = null;
        highlighted = null;
        invalidate();
    }

    /** Extra space below the chart, in dp. */
    public void f(float dp) {
        extraBottomOffset = B2.h_2.c(dp);
    }

    /** Fixes the space around the content (left, top, right, bottom, in pixels). */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        A0 = true;
        customOffsets[0] = left;
        customOffsets[1] = top;
        customOffsets[2] = right;
        customOffsets[3] = bottom;
        invalidate();
    }

    /** The transformer of an axis side. */
    public B2.f_2 h(int side) {
        return new B2.f_2(side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        I.c = w;
        I.d = h;
        List<Runnable> jobs = new ArrayList<>(T);
        T.clear();
        for (Runnable job : jobs) post(job);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = B2.h_2.c(1f);
        if (data == null || data.i().isEmpty()) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(14 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF content = A0
                ? new RectF(customOffsets[0], customOffsets[1], getWidth() - customOffsets[2], getHeight() - customOffsets[3])
                : new RectF(
                axisLeft.a && axisLeft.w ? 48 * dp : 8 * dp,
                8 * dp,
                getWidth() - (axisRight.a && axisRight.w ? 48 * dp : 8 * dp),
                getHeight() - (z.a && z.w ? 24 * dp : 8 * dp) - extraBottomOffset);
        I.b.set(content);

        float xMin = !Float.isNaN(z.getAxisMinimum()) ? z.getAxisMinimum() : data.d - 0.5f;
        float xMax = !Float.isNaN(z.getAxisMaximum()) ? z.getAxisMaximum() : data.c + 0.5f;
        if (xMax <= xMin) xMax = xMin + 1f;
        z.E = Math.max(1f, xMax - xMin);
        windowWidth = (xMax - xMin) / Math.max(1f, I.getScaleX());
        float left = Float.isNaN(I.getLeft()) ? xMin : I.getLeft();
        windowStart = Math.max(xMin, Math.min(xMax - windowWidth, left));

        drawYAxis(canvas, axisLeft, content, true);
        drawYAxis(canvas, axisRight, content, false);
        drawXAxis(canvas, content);

        canvas.save();
        canvas.clipRect(content);
        if (data.k != null) drawBars(canvas, data.k, content);
        if (data.j != null) drawLines(canvas, data.j, content);
        canvas.restore();

        if (drawMarkers && marker != null && highlighted != null) {
            s2.i axis = axisOf(dependencyOf(highlighted));
            marker.b(canvas, px(highlighted.getX(), content), py(highlighted.getY(), axis, content));
        }
    }

    private float px(float x, RectF content) {
        return content.left + (x - windowStart) / windowWidth * content.width();
    }

    private float py(float y, s2.i axis, RectF content) {
        float[] range = yRange(axis);
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }

    private s2.i axisOf(int dependency) {
        return dependency == 2 ? axisRight : axisLeft;
    }

    private int dependencyOf(Highlight highlight) {
        List<t2.g_2<?>> all = data.i();
        if (highlight.getDataIndex() >= all.size()) return 1;
        List<?> sets = all.get(highlight.getDataIndex()).i;
        return highlight.getDataSetIndex() < sets.size() ? ((t2.e_2<?>) sets.get(highlight.getDataSetIndex())).d : 1;
    }

    /** The value range of the sets drawn against axis: its fixed bounds, else the data's. */
    private float[] yRange(s2.i axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (t2.g_2<?> d : data.i()) {
            for (Object o : d.i) {
                t2.e_2<?> set = (t2.e_2<?>) o;
                if (set.d != axis.M || set.p.isEmpty()) continue;
                t2.g_2<t2.e_2<?>> one = new t2.g_2<>();
                one.b(set);
                min = Math.min(min, one.b);
                max = Math.max(max, one.a);
            }
        }
        if (min == Float.MAX_VALUE) {
            min = 0f;
            max = 1f;
        }
        min = Math.min(0f, min);
        if (!Float.isNaN(axis.getAxisMinimum())) min = axis.getAxisMinimum();
        if (!Float.isNaN(axis.getAxisMaximum())) max = axis.getAxisMaximum();
        if (max <= min) max = min + 1f;
        axis.E = max - min;
        return new float[]{min, max};
    }

    private void drawYAxis(Canvas canvas, s2.i axis, RectF content, boolean leftSide) {
        if (!axis.a) return;
        float[] range = yRange(axis);
        int count = axis.getLabelCount();
        paint.setTextSize(axis.e);
        paint.setTypeface(axis.g != null ? axis.g : axis.d);
        paint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int n = 0; n < count; n++) {
            float value = range[0] + (range[1] - range[0]) * n / (count - 1);
            float y = py(value, axis, content);
            if (axis.v) {
                paint.setColor(axis.k);
                paint.setStrokeWidth(axis.l);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.w) {
                paint.setColor(axis.f);
                canvas.drawText(axis.label(value), leftSide ? content.left - 4 : content.right + 4, y, paint);
            }
        }
        paint.setColor(axis.m);
        paint.setStrokeWidth(axis.n);
        float x = leftSide ? content.left : content.right;
        canvas.drawLine(x, content.top, x, content.bottom, paint);
    }

    private void drawXAxis(Canvas canvas, RectF content) {
        if (!z.a) return;
        float step = Math.max(1f, z.t ? z.s : 1f);
        int shown = (int) Math.ceil(windowWidth / step);
        if (shown > z.getLabelCount() * 2) step *= (float) Math.ceil(shown / (z.getLabelCount() * 2f));
        paint.setTextSize(z.e);
        paint.setTypeface(z.g != null ? z.g : z.d);
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = (float) Math.ceil(windowStart); x <= windowStart + windowWidth; x += step) {
            float p = px(x, content);
            if (z.v) {
                paint.setColor(z.k);
                paint.setStrokeWidth(z.l);
                canvas.drawLine(p, content.top, p, content.bottom, paint);
            }
            if (z.w) {
                paint.setColor(z.i != 0 ? z.i : z.f);
                canvas.drawText(z.label(x), p, content.bottom + z.c + paint.getTextSize(), paint);
            }
        }
        paint.setColor(z.m);
        paint.setStrokeWidth(z.n);
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
    }

    private void drawBars(Canvas canvas, t2.a_2 bars, RectF content) {
        float half = bars.j / 2f;
        for (t2.b_2 set : bars.i) {
            s2.i axis = axisOf(set.d);
            float zero = py(0f, axis, content);
            int count = (int) Math.ceil(set.p.size() * J.getPhaseX());
            for (int n = 0; n < count; n++) {
                t2.c_2 entry = set.p.get(n);
                if (entry == null) continue;
                float l = px(entry.d - half, content);
                float r = px(entry.d + half, content);
                if (entry.e != null && entry.f != null) {
                    for (int s = 0; s < entry.f.length; s++) {
                        paint.setColor(color(set.a, s));
                        canvas.drawRect(l, py(entry.f[s].b * J.getPhaseY(), axis, content), r,
                                py(entry.f[s].a * J.getPhaseY(), axis, content), paint);
                    }
                } else {
                    paint.setColor(color(set.a, n));
                    float top = py(entry.a * J.getPhaseY(), axis, content);
                    canvas.drawRect(l, Math.min(top, zero), r, Math.max(top, zero), paint);
                }
                if (set.l && entry.c != null) {
                    int size = (int) (r - l);
                    entry.c.setBounds((int) l, (int) (zero - size), (int) r, (int) zero);
                    entry.c.draw(canvas);
                }
                if (set.k) {
                    paint.setColor(color(set.b, 0));
                    paint.setTextSize(set.getValueTextSize());
                    paint.setTypeface(set.getValueTypeface());
                    paint.setTextAlign(Paint.Align.CENTER);
                    String text = set.f != null ? set.f.b(entry) : String.valueOf(entry.a);
                    canvas.drawText(text, (l + r) / 2f, py(entry.a, axis, content) - 4, paint);
                }
            }
        }
    }

    private void drawLines(Canvas canvas, t2.k_2 lines, RectF content) {
        paint.setStyle(Paint.Style.STROKE);
        for (t2.l_2 set : lines.i) {
            s2.i axis = axisOf(set.d);
            Path path = new Path();
            int count = (int) Math.ceil(set.p.size() * J.getPhaseX());
            for (int n = 0; n < count; n++) {
                t2.j entry = set.p.get(n);
                float x = px(entry.d, content);
                float y = py(entry.a * J.getPhaseY(), axis, content);
                if (n == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setColor(color(set.a, 0));
            paint.setStrokeWidth(set.A);
            canvas.drawPath(path, paint);
            if (set.v) {
                paint.setStyle(Paint.Style.FILL);
                for (int n = 0; n < count; n++) {
                    t2.j entry = set.p.get(n);
                    paint.setColor(color(set.D, n));
                    canvas.drawCircle(px(entry.d, content), py(entry.a * J.getPhaseY(), axis, content), set.F / 2f, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private static int color(List<Integer> colors, int index) {
        return colors == null || colors.isEmpty() ? 0xFF8CEAFF : colors.get(index % colors.size());
    }

    /** Highlights the entry nearest to the pixel x (bars first, then lines). */
    public Highlight highlightAt(float pixelX, float pixelY) {
        if (data == null || I.b.width() <= 0) return null;
        float x = windowStart + (pixelX - I.b.left) / I.b.width() * windowWidth;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<t2.g_2<?>> all = data.i();
        for (int dataIndex = 0; dataIndex < all.size(); dataIndex++) {
            List<?> sets = all.get(dataIndex).i;
            for (int setIndex = 0; setIndex < sets.size(); setIndex++) {
                t2.e_2<?> set = (t2.e_2<?>) sets.get(setIndex);
                if (!set.e) continue;
                for (t2.j entry : set.p) {
                    if (entry == null) continue;
                    float distance = Math.abs(entry.d - x);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = new Highlight(entry.d, entry.a, dataIndex, setIndex, stackIndexAt(entry, set, pixelY));
                    }
                }
            }
        }
        return best;
    }

    private int stackIndexAt(t2.j entry, t2.e_2<?> set, float pixelY) {
        if (!(entry instanceof t2.c_2) || ((t2.c_2) entry).f == null) return -1;
        t2.c_2 bar = (t2.c_2) entry;
        float[] range = yRange(axisOf(set.d));
        float value = range[0] + (I.b.bottom - pixelY) / I.b.height() * (range[1] - range[0]);
        for (int s = 0; s < bar.f.length; s++) {
            if (value >= Math.min(bar.f[s].a, bar.f[s].b) && value <= Math.max(bar.f[s].a, bar.f[s].b)) return s;
        }
        return bar.f.length - 1;
    }

    /** Highlights entry of the data set (or clears the highlight with null) and fills the marker. */
    public void highlightValue(Highlight highlight) {
        highlighted = highlight;
        if (highlight != null && marker != null) {
            List<t2.g_2<?>> all = data.i();
            List<?> sets = all.get(highlight.getDataIndex()).i;
            t2.e_2<?> set = (t2.e_2<?>) sets.get(highlight.getDataSetIndex());
            for (t2.j entry : set.p) {
                if (entry != null && entry.d == highlight.getX()) {
                    marker.a(entry, highlight);
                    break;
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (I.getScaleX() > 1f && I.b.width() > 0) {
                    float dx = (lastTouchX - event.getX()) / I.b.width() * windowWidth;
                    I.moveTo(windowStart + dx);
                    lastTouchX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                highlightValue(highlightAt(event.getX(), event.getY()));
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
