/*
 * Stand-in for the Valrira weather SDK's animation frame (the SDK is not served): one loaded radar
 * image and its time.
 */
package com.lannebex.valrira.tiles;

import android.graphics.Bitmap;

/** One frame of the radar loop. */
public final class AnimationFrame {
    public final Bitmap bitmap;
    public final long timestamp;

    public AnimationFrame(Bitmap bitmap, long timestamp) {
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }
}
