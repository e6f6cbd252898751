/*
 * Stand-in for the Valrira weather SDK's frame player (the SDK is not served): shows the frames of a
 * radar loop one after another as a ground overlay over the region they were loaded for.
 */
package animation;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lannebex.valrira.tiles.AnimationFrame;

import java.util.ArrayList;
import java.util.List;

/** Plays radar frames on a map (see the file comment). */
public final class AnimationPlayer {
    public final List<AnimationFrame> frames = new ArrayList<>();
    public int currentIndex;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private LatLngBounds bounds;
    private GroundOverlay shown;
    private int delay = 500;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (frames.isEmpty()) return;
            currentIndex = (currentIndex + 1) % frames.size();
            showFrame(frames.get(currentIndex));
            handler.postDelayed(this, delay);
        }
    };

    /** Plays [loop] on [map] over [region], [frameDelay] ms a frame. */
    public void play(FrameAnimation loop, GoogleMap map, LatLngBounds region, int frameDelay) {
        pause();
        frames.clear();
        frames.addAll(loop.frames);
        this.map = map;
        this.bounds = region;
        this.delay = frameDelay;
        currentIndex = 0;
        if (!frames.isEmpty()) {
            showFrame(frames.get(0));
            handler.postDelayed(next, delay);
        }
    }

    /** Shows [frame] in place of the one on the map (a frame without an image shows nothing). */
    public void showFrame(AnimationFrame frame) {
        if (shown != null) shown.remove();
        shown = null;
        if (map != null && bounds != null && frame.bitmap != null) {
            shown = map.addGroundOverlay(new GroundOverlayOptions()
                    .image(BitmapDescriptorFactory.fromBitmap(frame.bitmap)).positionFromBounds(bounds).transparency(0.3f));
        }
    }

    public void pause() {
        handler.removeCallbacks(next);
    }

    /** Stops and takes the frame off the map. */
    public void stop() {
        pause();
        if (shown != null) shown.remove();
        shown = null;
    }
}
