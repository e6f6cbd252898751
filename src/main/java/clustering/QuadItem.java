package clustering;

import projection.Point;

/** An item kept in a QuadTree at its projected point. */
public class QuadItem {
    public final Point point;

    public QuadItem(Point point) {
        this.point = point;
    }
}
