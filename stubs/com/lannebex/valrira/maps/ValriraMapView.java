/*
 * Stand-in for the Valrira weather SDK's map view (the SDK is not served). It is the weather layer
 * of a Google MapView: it adds the SDK's radar tile overlay (tiles.a_2) to the map, shows the radar
 * legend, and plays the radar loop (FrameLoaderTask frames through animation.AnimationControls).
 * Only the members the app calls.
 */
package com.lannebex.valrira.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.TileOverlay;
import com.lannebex.valrira.tiles.a_2;

import animation.AnimationControls;
import animation.DefaultLocationProvider;

/** The weather layer over a Google map (see the file comment). */
public class ValriraMapView extends FrameLayout implements DefaultLocationProvider {
    /** Loads and then plays the radar loop of a map view (the SDK's frame loader, FrameLoaderTask). */
    public interface LoopLoader {
        /** Starts loading the frames around [center] at [zoom]; returns a handle that cancel() stops. */
        android.os.AsyncTask<?, ?, ?> load(ValriraMapView view, com.google.android.gms.maps.model.LatLng center, int zoom);
    }

    /** The loop loader; the app installs it (radar.RadarController) before it plays a loop. */
    public static LoopLoader loopLoader;

    /** Whether the radar tiles are wanted on the map. */
    public boolean R;
    /** Whether the map's legend follows the overlay. */
    public boolean T;
    /** 1 while the radar tile overlay is on the map, else 0. */
    public int a0;
    /** The radar tile overlay on the map, or null. */
    public TileOverlay d;
    /** The animation view (the loop's controls). */
    public View D;
    /** The radar loop's controls. */
    public final AnimationControls animationControls = new AnimationControls(this);

    private final TextView legend;
    private MapView mapView;
    private GoogleMap map;
    private a_2 overlay;
    private android.os.AsyncTask<?, ?, ?> loader;

    public ValriraMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        legend = new TextView(context);
        legend.setText("Radar: light · moderate · heavy");
        legend.setBackgroundColor(0xCCFFFFFF);
        legend.setVisibility(View.GONE);
        addView(legend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    /** The loop's controls live in [view]. */
    public void setAnimationContainer(View view) {
        D = view;
        view.setVisibility(View.GONE);
    }

    /** The Google map this layer covers; its lifecycle is forwarded from here on. */
    public void setGoogleMapView(MapView view) {
        mapView = view;
        view.onCreate((Bundle) null);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mapView.getMapAsync(googleMap -> {
            map = googleMap;
            c(overlay);
            callback.onMapReady(googleMap);
        });
    }

    public GoogleMap getMap() {
        return map;
    }

    public View getAnimationView() {
        return D;
    }

    /** Adds [tiles] (the radar tile overlay) to the map while the radar is wanted. */
    public void c(a_2 tiles) {
        if (tiles != null) overlay = tiles;
        if (R && overlay != null && map != null && d == null) {
            d = map.addTileOverlay(overlay.options());
            a0 = 1;
        }
    }

    public void setTileOverlayVisible(boolean visible) {
        R = visible;
        if (visible) c(null);
        if (d != null) d.setVisible(visible);
    }

    public void setMapLegendsVisibility(int visibility) {
        legend.setVisibility(visibility);
    }

    public void setAnimationViewVisible(boolean visible) {
        if (D != null) D.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Plays the radar loop: loads its frames for the visible region, then animates them. */
    public void j() {
        if (map == null || loopLoader == null || (loader != null && animationControls.state == AnimationControls.PLAYING)) return;
        setAnimationViewVisible(true);
        setMapLegendsVisibility(View.VISIBLE);
        loader = loopLoader.load(this, map.getCameraPosition().target, (int) map.getCameraPosition().zoom);
    }

    /** Stops the radar loop. */
    public void i() {
        if (loader != null) loader.cancel(true);
        loader = null;
        animationControls.stop();
    }

    /** Hides the legend. */
    public void k() {
        setMapLegendsVisibility(View.GONE);
    }

    /** Drops the loop's frames. */
    public void m() {
        animationControls.clear();
    }

    /** Takes the radar tiles off the map (they come back with setTileOverlayVisible). */
    public void l() {
        R = false;
        if (d != null) d.setVisible(false);
    }

    public void onResume() {
        if (mapView != null) mapView.onResume();
    }

    public void onPause() {
        if (mapView != null) mapView.onPause();
    }

    public void onDestroy() {
        i();
        if (mapView != null) mapView.onDestroy();
    }

    public void onLowMemory() {
        if (mapView != null) mapView.onLowMemory();
    }
}
