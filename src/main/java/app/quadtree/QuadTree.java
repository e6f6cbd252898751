package app.quadtree;

import geometry.Bounds;

import clustering.QuadItem;

import projection.Point;

import java.util.ArrayList;

/**
 * A leaf keeps its points in items; a split quad keeps four children and a null items list.
 */
public final class QuadTree {
    public ArrayList<QuadTree> children = null;
    public final Bounds bounds;
    public ArrayList<QuadItem> items;
    public final int depth;

    public QuadTree(double minX, double maxX, double minY, double maxY,int depth) {
        this(new Bounds(minX, maxX, minY, maxY),depth);
    }

    public QuadTree(Bounds bounds,int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }


    /** Inserts a given point into the quad tree. If the max size has been
     * exceeded the quad is split.
     *
     * @param x             Projected x coordinate.
     * @param y             Projected y coordinate.
     * @param item          The item to be inserted.
     */
    public void insert(double x, double y, QuadItem item) {
        // Child order is low-y/low-x, low-y/high-x, high-y/low-x, high-y/high-x, matching the
        // construction order below.
        if (children != null) {
            // quad is split, propagate insert to children
            if (y < bounds.midY) {
                if (x < bounds.midX) {
                    children.get(0).insert(x, y, item);
                } else {
                    children.get(1).insert(x, y, item);
                }
            } else {
                if (x < bounds.midX) {
                    children.get(2).insert(x, y, item);
                } else {
                    children.get(3).insert(x, y, item);
                }
            }

        } else {
            // insert point into the quad's item collection
            if (items == null) {
                items = new ArrayList<>();
            }

            items.add(item);

            // The 51st item splits the leaf. At depth 40 leaves never split, so many identical
            // points cannot recurse forever.
            if (items.size() > 50 && depth < 40) {
                // redistribute the points between child quads
                children = new ArrayList<>(4);
                children.add(new QuadTree(bounds.minX, bounds.midX, bounds.minY, bounds.midY,depth+1));
                children.add(new QuadTree(bounds.midX, bounds.maxX, bounds.minY, bounds.midY,depth+1));
                children.add(new QuadTree(bounds.minX, bounds.midX, bounds.midY, bounds.maxY,depth+1));
                children.add(new QuadTree(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY,depth+1));
                ArrayList<QuadItem> items = this.items;
                // Cleared before reinsertion, so each recursive insert takes the children branch.
                this.items = null;

                for (QuadItem quadItem : items) {
                    Point geom = quadItem.point;
                    // Reinsertion uses item.point, so the x and y passed to insert must equal the
                    // item's own point.
                    insert(geom.x, geom.y, quadItem);
                }
            }
        }
    }

    /**
     * Appends to queryResults without clearing it first.
     */
    public void query(Bounds searchBounds, ArrayList<QuadItem> queryResults) {
        // the quad bounds and the search bounds intersect
        if (searchBounds.minX < bounds.maxX && bounds.minX < searchBounds.maxX
                && searchBounds.minY < bounds.maxY && bounds.minY < searchBounds.maxY) {
            if (children != null) {
                // query for the child quads that intersect the search bounds
                for (QuadTree child : children) {
                    child.query(searchBounds, queryResults);
                }
            } else if (items != null) {
                // A leaf lying fully inside the search bounds adds every item without per-point
                // checks.
                if (bounds.minX >= searchBounds.minX && bounds.maxX <= searchBounds.maxX
                        && bounds.minY >= searchBounds.minY && bounds.maxY <= searchBounds.maxY) {
                    // search bounds contains the quad bounds, add all
                    queryResults.addAll(items);
                } else {
                    // just add the points that are contained by the search bounds
                    for (QuadItem item : items) {
                        Point geom = item.point;
                        if (searchBounds.contains(geom.x, geom.y)) {
                            queryResults.add(item);
                        }
                    }
                }
            }
        }
    }
}
