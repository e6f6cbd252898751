/*
 * Stand-in for MPAndroidChart's MoveViewJob (the library is not served here), under the obfuscated
 * name the app's code uses: scrolls a chart to an x value once it is laid out.
 */
package y2;

import android.view.View;

import java.util.ArrayDeque;

public class a_2 implements Runnable {
    /** The pool the jobs come from. */
    public static final Pool y = new Pool();

    /** The view port to move. */
    public B2.j_2 c;
    /** The x value to show at the left edge. */
    public float d;
    /** The y value (unused by a horizontal scroll). */
    public float e;
    /** The transformer of the axis side. */
    public B2.f_2 f;
    /** The chart. */
    public View x;

    @Override
    public void run() {
        if (c != null) c.moveTo(d);
        if (x != null) x.invalidate();
        y.recycle(this);
    }

    /** Reuses finished jobs. */
    public static final class Pool {
        private final ArrayDeque<a_2> free = new ArrayDeque<>();

        /** A job to fill. */
        public synchronized Object b() {
            a_2 job = free.poll();
            return job != null ? job : new a_2();
        }

        synchronized void recycle(a_2 job) {
            job.c = null;
            job.f = null;
            job.x = null;
            free.push(job);
        }
    }
}
