package projection;

/** A projected point (x, y) of the map plane: maps-utils' Point. */
public class Point extends com.google.maps.android.geometry.Point {
    public Point(double x, double y) {
        super(x, y);
    }
}
