/*
 * Stand-in for the Valrira weather SDK's animation host (the SDK is not served): receives the loop
 * FrameLoaderTask loaded and starts playing it on the map view.
 */
package animation;

import com.lannebex.valrira.maps.ValriraMapView;

/** Plays a loaded radar loop on [mapView]. */
public final class AnimationHost {
    public final ValriraMapView mapView;
    public FrameAnimation animation;
    public Object overlay;
    public Object legend;

    public AnimationHost(ValriraMapView mapView) {
        this.mapView = mapView;
    }

    public void startAnimation() {
        if (animation != null) mapView.animationControls.start(animation);
    }
}
