package geometry;

/** A rectangle of projected points (a QuadTree's quad): maps-utils' Bounds with its middles and contains(x, y). */
public class Bounds extends com.google.maps.android.geometry.Bounds {
    public Bounds(double minX, double maxX, double minY, double maxY) {
        super(minX, maxX, minY, maxY);
    }
}
