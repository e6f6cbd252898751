/*
 * Stand-in for the Valrira weather SDK's loop controls (the SDK is not served): the radar loop's
 * state (stopped, paused, playing), its player and its play button; step moves one frame.
 */
package animation;

import android.view.View;

import com.lannebex.valrira.maps.AnimationControlView;
import com.lannebex.valrira.maps.ValriraMapView;

/** The radar loop's state and player (see the file comment). */
public final class AnimationControls {
    public static final int STOPPED = 1;
    public static final int PAUSED = 2;
    public static final int PLAYING = 3;

    public final AnimationControlView controlsView;
    public final AnimationPlayer player = new AnimationPlayer();
    public int state = STOPPED;

    private final ValriraMapView mapView;

    public AnimationControls(ValriraMapView mapView) {
        this.mapView = mapView;
        controlsView = new AnimationControlView(mapView.getContext());
        controlsView.progressBar.setVisibility(View.GONE);
        controlsView.playButton.setOnCheckedChangeListener((button, checked) -> {
            if (checked && state == PAUSED) {
                state = PLAYING;
                player.currentIndex = Math.max(0, player.currentIndex - 1);
                start(null);
            } else if (!checked && state == PLAYING) {
                player.pause();
                state = PAUSED;
            }
        });
    }

    /** Plays [loop] (null: the frames already loaded) over the map's visible region. */
    public void start(FrameAnimation loop) {
        if (mapView.getMap() == null) return;
        FrameAnimation frames = loop != null ? loop : new FrameAnimation(new java.util.ArrayList<>(player.frames), null);
        player.play(frames, mapView.getMap(), mapView.getMap().getProjection().getVisibleRegion().latLngBounds,
                AnimationSettings.getInstance(mapView.getContext()).frameDelay);
        state = PLAYING;
        controlsView.playButton.setChecked(true);
    }

    /** Moves one frame forward or back, pausing the loop. */
    public void step(boolean forward) {
        if (player.frames.isEmpty()) return;
        player.pause();
        state = PAUSED;
        controlsView.playButton.setChecked(false);
        int size = player.frames.size();
        player.currentIndex = (player.currentIndex + (forward ? 1 : size - 1)) % size;
        player.showFrame(player.frames.get(player.currentIndex));
    }

    public void stop() {
        player.stop();
        state = STOPPED;
        controlsView.playButton.setChecked(false);
    }

    /** Forgets the loaded frames. */
    public void clear() {
        stop();
        player.frames.clear();
    }
}
