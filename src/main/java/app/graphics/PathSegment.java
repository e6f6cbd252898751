/*
 * Turns SVG-style path commands into an android.graphics.Path. Each PathSegment pairs a command
 * letter with its flat float arguments. toPath walks an array of segments in order, carrying the
 * current point, the last control point and the subpath start from one segment to the next, so the
 * array must be in drawing order. Arc commands go through addArc, which approximates an elliptical
 * arc with cubic Bezier pieces appended to the same path.
 */
package app.graphics;

import android.graphics.Path;
import android.util.Log;
import java.util.Arrays;

public final class PathSegment {

    /**
     * Upper case means absolute coordinates and lower case means offsets from the current point.
     */
    public char command;
    /**
     * Holds one or more repetitions of the command's arguments, packed back to back.
     */
    public final float[] params;

    /**
     * Keeps the given array itself, so later writes by the caller show up in this segment.
     */
    public PathSegment(char command, float[] params) {
        this.command = command;
        this.params = params;
    }

    /**
     * Copies the argument array, so editing the new segment's params leaves the source unchanged.
     */
    public PathSegment(PathSegment pathSegment) {
        this.command = pathSegment.command;
        this.params = Arrays.copyOf(pathSegment.params, pathSegment.params.length);
    }

    // Draws an elliptical arc as a series of cubic Bezier segments
    public static void addArc(Path path, float x0, float y0, float x1, float y1, float radiusX, float radiusY,
            float rotation, boolean largeArc, boolean sweep) {
        // The endpoints are rotated by minus the rotation and divided by the radii, which turns
        // the ellipse into a unit circle for the math up to the centre. The path's current point
        // must already be (x0, y0), because each cubicTo starts from it.
        double thetaRad = Math.toRadians(rotation);
        double cosTheta = Math.cos(thetaRad);
        double sinTheta = Math.sin(thetaRad);
        double startX = x0;
        double startY = y0;
        double rx = radiusX;
        double x0p = (startY * sinTheta + startX * cosTheta) / rx;
        double ry = radiusY;
        double y0p = (startY * cosTheta + -x0 * sinTheta) / ry;
        double targetY = y1;
        double x1p = (targetY * sinTheta + x1 * cosTheta) / rx;
        double y1p = (targetY * cosTheta + -x1 * sinTheta) / ry;
        double dx = x0p - x1p;
        double dy = y0p - y1p;
        double midX = (x0p + x1p) / 2.0;
        double midY = (y0p + y1p) / 2.0;
        // This is the squared chord length in unit space; a unit circle can join the two points
        // only while it is at most 4.
        double distanceSq = dy * dy + dx * dx;
        // Identical endpoints leave the arc undefined, so nothing is added.
        if (distanceSq == 0.0) {
            Log.w("PathParser", " Points are coincident");
            return;
        }
        // This equals (1 - d²/4) / d², so it turns negative exactly when the chord is longer than
        // the diameter 2.
        double discriminant = 1.0 / distanceSq - 0.25;
        if (discriminant < 0.0) {
            Log.w("PathParser", "Points are too far apart " + distanceSq);
            // Radii too small to span the points are grown by the distance over slightly less than
            // 2, and the call repeats. For example, a distance of 4 grows both radii by about
            // 2.00001, bringing the new distance to about 1.99999.
            float adjust = (float) (Math.sqrt(distanceSq) / 1.99999);
            addArc(path, x0, y0, x1, y1, radiusX * adjust, radiusY * adjust, rotation, largeArc, sweep);
            return;
        }
        // scale times the chord length is the distance from the chord midpoint to the centre,
        // sqrt(1 - d²/4), measured along the perpendicular.
        double scale = Math.sqrt(discriminant);
        double scaledDx = dx * scale;
        double scaledDy = scale * dy;
        double centerXp;
        double centerYp;
        // Equal large-arc and sweep flags put the centre on one side of the chord, and unequal
        // flags on the other. For example, unit points (1,0) and (-1,0) give d² = 4 and scale 0,
        // so the centre is the midpoint (0,0) either way.
        if (largeArc == sweep) {
            centerXp = midX - scaledDy;
            centerYp = midY + scaledDx;
        } else {
            centerXp = midX + scaledDy;
            centerYp = midY - scaledDx;
        }
        double eta0 = Math.atan2(y0p - centerYp, x0p - centerXp);
        double sweepAngle = Math.atan2(y1p - centerYp, x1p - centerXp) - eta0;
        // If the sweep's sign disagrees with the flag, a full turn is added or removed, so a true
        // flag always gives a positive sweep.
        if (sweep != (sweepAngle >= 0.0)) {
            if (sweepAngle > 0.0) {
                sweepAngle -= 6.283185307179586;
            } else {
                sweepAngle += 6.283185307179586;
            }
        }
        double scaledCenterX = centerXp * rx;
        double scaledCenterY = centerYp * ry;
        double centerX = scaledCenterX * cosTheta - scaledCenterY * sinTheta;
        double centerY = scaledCenterY * cosTheta + scaledCenterX * sinTheta;
        // This makes one cubic per started quarter of pi radians: a sweep of pi gives 4 pieces and
        // a sweep of 1 radian gives 2. A zero sweep gives no pieces and draws nothing.
        int segmentCount = (int) Math.ceil(Math.abs(sweepAngle * 4.0 / 3.141592653589793));
        double cosRotation = Math.cos(thetaRad);
        double sinRotation = Math.sin(thetaRad);
        double cosEta0 = Math.cos(eta0);
        double sinEta0 = Math.sin(eta0);
        double negRx = -rx;
        double negRxCos = negRx * cosRotation;
        double rySin = ry * sinRotation;
        // derivX and derivY form the ellipse's tangent at the start angle; each piece's control
        // points lie along its start and end tangents.
        double derivX = negRxCos * sinEta0 - rySin * cosEta0;
        double negRxSin = negRx * sinRotation;
        double ryCos = ry * cosRotation;
        double derivY = cosEta0 * ryCos + sinEta0 * negRxSin;
        double anglePerSegment = sweepAngle / segmentCount;
        int i = 0;
        while (i < segmentCount) {
            double eta1 = eta0 + anglePerSegment;
            double sinEta1 = Math.sin(eta1);
            double cosEta1 = Math.cos(eta1);
            double segmentEndX = rx * cosRotation * cosEta1 + centerX - rySin * sinEta1;
            double segmentEndY = ryCos * sinEta1 + (rx * sinRotation * cosEta1 + centerY);
            double nextDerivX = negRxCos * sinEta1 - rySin * cosEta1;
            double nextDerivY = cosEta1 * ryCos + sinEta1 * negRxSin;
            double delta = eta1 - eta0;
            double tan = Math.tan(delta / 2.0);
            double sinDelta = Math.sin(delta);
            // alpha is the tangent length for a cubic spanning angle delta: the first control
            // point steps alpha along the start tangent, and the second steps back alpha along the
            // end tangent.
            double alpha = (Math.sqrt(tan * 3.0 * tan + 4.0) - 1.0) * sinDelta / 3.0;
            path.rLineTo(0.0F, 0.0F);
            // The first piece starts from x0 and y0 as given; each later piece starts where the
            // previous one ended.
            path.cubicTo((float) (derivX * alpha + startX), (float) (derivY * alpha + startY),
                    (float) (segmentEndX - alpha * nextDerivX), (float) (segmentEndY - alpha * nextDerivY),
                    (float) segmentEndX, (float) segmentEndY);
            i++;
            eta0 = eta1;
            derivY = nextDerivY;
            derivX = nextDerivX;
            startX = segmentEndX;
            startY = segmentEndY;
        }
    }

    /**
     * Replays the segments onto path in order. Each repetition of a command starts from the point
     * left by the one before it.
     */
    public static void toPath(PathSegment[] segments, Path path) {
        // The buffer holds the current point x,y, the last control point x,y and the subpath start
        // x,y, all starting at 0.
        float[] current = new float[6];
        // Starting as 'm' means a leading S, s, T or t finds no earlier curve to reflect.
        char previousCommand = 'm';
        for (PathSegment segment : segments) {
            char command = segment.command;
            float currentX = current[0];
            float currentY = current[1];
            float ctrlPointX = current[2];
            float ctrlPointY = current[3];
            float segmentStartX = current[4];
            float segmentStartY = current[5];
            int incrementSize;
            switch (command) {
                case 'A':
                case 'a':
                    incrementSize = 7;
                    break;
                case 'C':
                case 'c':
                    incrementSize = 6;
                    break;
                case 'H':
                case 'V':
                case 'h':
                case 'v':
                    incrementSize = 1;
                    break;
                case 'Q':
                case 'S':
                case 'q':
                case 's':
                    incrementSize = 4;
                    break;
                case 'Z':
                case 'z':
                    // Close returns the current point and control point to the subpath start, then
                    // falls through to a count of 2; with empty params the loop below does
                    // nothing.
                    path.close();
                    path.moveTo(segmentStartX, segmentStartY);
                    currentX = segmentStartX;
                    ctrlPointX = currentX;
                    currentY = segmentStartY;
                    ctrlPointY = currentY;
                    // falls through
                default:
                    // This count also covers L, M, T, l, m, t and any other letter; an unknown
                    // letter matches no branch below, so its params are skipped without drawing.
                    incrementSize = 2;
                    break;
            }
            float[] values = segment.params;
            int k = 0;
            // A params length that is not a multiple of the count reads past the end and throws
            // ArrayIndexOutOfBoundsException; for example, L with 3 values reads index 3.
            while (k < values.length) {
                if (command == 'A') {
                    // The arc arguments are radius x, radius y, rotation, large-arc flag, sweep
                    // flag, end x and end y; any non-zero flag counts as true.
                    addArc(path, currentX, currentY, values[k + 5], values[k + 6], values[k], values[k + 1],
                            values[k + 2], values[k + 3] != 0.0F, values[k + 4] != 0.0F);
                    currentX = values[k + 5];
                    currentY = values[k + 6];
                    ctrlPointY = currentY;
                    ctrlPointX = currentX;
                } else if (command == 'C') {
                    path.cubicTo(values[k], values[k + 1], values[k + 2], values[k + 3], values[k + 4],
                            values[k + 5]);
                    currentX = values[k + 4];
                    currentY = values[k + 5];
                    ctrlPointX = values[k + 2];
                    ctrlPointY = values[k + 3];
                } else if (command == 'H') {
                    path.lineTo(values[k], currentY);
                    currentX = values[k];
                } else if (command == 'Q') {
                    path.quadTo(values[k], values[k + 1], values[k + 2], values[k + 3]);
                    ctrlPointX = values[k];
                    ctrlPointY = values[k + 1];
                    currentX = values[k + 2];
                    currentY = values[k + 3];
                } else if (command == 'V') {
                    path.lineTo(currentX, values[k]);
                    currentY = values[k];
                } else if (command == 'a') {
                    addArc(path, currentX, currentY, values[k + 5] + currentX, values[k + 6] + currentY,
                            values[k], values[k + 1], values[k + 2], values[k + 3] != 0.0F, values[k + 4] != 0.0F);
                    currentX += values[k + 5];
                    currentY += values[k + 6];
                    ctrlPointY = currentY;
                    ctrlPointX = currentX;
                } else if (command == 'c') {
                    path.rCubicTo(values[k], values[k + 1], values[k + 2], values[k + 3], values[k + 4],
                            values[k + 5]);
                    // The control point uses the current point before it advances: from current
                    // point (5,5), c 1 1 2 2 3 3 gives control point (7,7) and a new current point
                    // of (8,8).
                    ctrlPointX = currentX + values[k + 2];
                    ctrlPointY = currentY + values[k + 3];
                    currentX += values[k + 4];
                    currentY = values[k + 5] + currentY;
                } else if (command == 'h') {
                    path.rLineTo(values[k], 0.0F);
                    currentX += values[k];
                } else if (command == 'q') {
                    path.rQuadTo(values[k], values[k + 1], values[k + 2], values[k + 3]);
                    ctrlPointX = currentX + values[k];
                    ctrlPointY = values[k + 1] + currentY;
                    currentX += values[k + 2];
                    currentY += values[k + 3];
                } else if (command == 'v') {
                    path.rLineTo(0.0F, values[k]);
                    currentY += values[k];
                } else if (command == 'L') {
                    path.lineTo(values[k], values[k + 1]);
                    currentX = values[k];
                    currentY = values[k + 1];
                } else if (command == 'M') {
                    currentX = values[k];
                    currentY = values[k + 1];
                    // Only the first pair starts a subpath and records its start; further pairs
                    // draw lines.
                    if (k > 0) {
                        path.lineTo(currentX, currentY);
                    } else {
                        path.moveTo(currentX, currentY);
                        segmentStartY = currentY;
                        segmentStartX = currentX;
                    }
                } else if (command == 'S') {
                    // After a cubic, the first control point is the previous control point
                    // mirrored through the current point, so current point (10,10) and control
                    // point (8,6) give (12,14). The mirror is held in currentX and currentY until
                    // the end point replaces them.
                    if (previousCommand == 'c' || previousCommand == 's' || previousCommand == 'C'
                            || previousCommand == 'S') {
                        currentY = currentY * 2.0F - ctrlPointY;
                        currentX = currentX * 2.0F - ctrlPointX;
                    }
                    path.cubicTo(currentX, currentY, values[k], values[k + 1], values[k + 2], values[k + 3]);
                    ctrlPointX = values[k];
                    ctrlPointY = values[k + 1];
                    currentX = values[k + 2];
                    currentY = values[k + 3];
                } else if (command == 'T') {
                    // With no quadratic before it, the control point equals the current point,
                    // which makes the curve straight; otherwise it is mirrored and kept for a
                    // following T.
                    if (previousCommand != 'q' && previousCommand != 't' && previousCommand != 'Q'
                            && previousCommand != 'T') {
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                    } else {
                        ctrlPointX = currentX * 2.0F - ctrlPointX;
                        ctrlPointY = currentY * 2.0F - ctrlPointY;
                    }
                    path.quadTo(ctrlPointX, ctrlPointY, values[k], values[k + 1]);
                    currentX = values[k];
                    currentY = values[k + 1];
                } else if (command == 'l') {
                    path.rLineTo(values[k], values[k + 1]);
                    currentX += values[k];
                    currentY += values[k + 1];
                } else if (command == 'm') {
                    float dx = values[k];
                    currentX += dx;
                    float dy = values[k + 1];
                    currentY += dy;
                    if (k > 0) {
                        path.rLineTo(dx, dy);
                    } else {
                        path.rMoveTo(dx, dy);
                        segmentStartY = currentY;
                        segmentStartX = currentX;
                    }
                } else if (command == 's') {
                    float reflectY;
                    float reflectX;
                    // The relative mirror is the current point minus the last control point, or
                    // zero when no cubic came before.
                    if (previousCommand != 'c' && previousCommand != 's' && previousCommand != 'C'
                            && previousCommand != 'S') {
                        reflectY = 0.0F;
                        reflectX = 0.0F;
                    } else {
                        reflectY = currentY - ctrlPointY;
                        reflectX = currentX - ctrlPointX;
                    }
                    path.rCubicTo(reflectX, reflectY, values[k], values[k + 1], values[k + 2], values[k + 3]);
                    ctrlPointX = currentX + values[k];
                    ctrlPointY = currentY + values[k + 1];
                    currentX += values[k + 2];
                    currentY = values[k + 3] + currentY;
                } else if (command == 't') {
                    float reflectY;
                    float reflectX;
                    if (previousCommand != 'q' && previousCommand != 't' && previousCommand != 'Q'
                            && previousCommand != 'T') {
                        reflectY = 0.0F;
                        reflectX = 0.0F;
                    } else {
                        reflectX = currentX - ctrlPointX;
                        reflectY = currentY - ctrlPointY;
                    }
                    path.rQuadTo(reflectX, reflectY, values[k], values[k + 1]);
                    ctrlPointX = reflectX + currentX;
                    ctrlPointY = reflectY + currentY;
                    currentX += values[k];
                    currentY += values[k + 1];
                }
                k += incrementSize;
                // Later repetitions in the same segment see this command as the previous one, so a
                // repeated S or T mirrors the control point it just set.
                previousCommand = command;
                command = previousCommand;
            }
            // The state goes back into the buffer so the next segment resumes from it.
            current[0] = currentX;
            current[1] = currentY;
            current[2] = ctrlPointX;
            current[3] = ctrlPointY;
            current[4] = segmentStartX;
            current[5] = segmentStartY;
            previousCommand = segment.command;
        }
    }
}
