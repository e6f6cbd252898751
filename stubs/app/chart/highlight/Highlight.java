/*
 * Stand-in for MPAndroidChart's Highlight (the library is not served here), under the name the
 * app's code uses (also highlight.ChartHighlight): which entry of which data set was tapped.
 */
package app.chart.highlight;

public class Highlight {
    private final float x;
    private final float y;
    private final int dataIndex;
    private final int dataSetIndex;
    private final int stackIndex;

    public Highlight(float x, float y, int dataIndex, int dataSetIndex, int stackIndex) {
        this.x = x;
        this.y = y;
        this.dataIndex = dataIndex;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    /** Index of the data object in the combined data (line data first). */
    public int getDataIndex() { return dataIndex; }
    /** Index of the data set within its data object. */
    public int getDataSetIndex() { return dataSetIndex; }
    /** Index of the stack segment, or -1. */
    public int getStackIndex() { return stackIndex; }
    public boolean isStacked() { return stackIndex >= 0; }
}
