/*
 * Downloads a timeline of overlay images for the currently visible map area, one HTTP request per
 * time step from a past offset to a future offset, and hands the decoded frames to AnimationHost
 * to play. The constructor captures the context, visible region and view size up front.
 * doInBackground then rewrites the single shared FrameRequest for each step, builds its URL and
 * decodes the response. onPreExecute and onPostExecute disable and then restore the control view's
 * progress bar and play button. controlView, startTime and endTime are public and only take effect
 * if set before execute().
 */
package com.lannebex.valrira.tiles;

import com.google.android.gms.maps.model.VisibleRegion;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import animation.AnimationHost;
import animation.AnimationSettings;
import animation.FrameAnimation;
import animation.TimelineConfig;
import com.lannebex.valrira.maps.ValriraMapView;
import com.lannebex.valrira.maps.AnimationControlView;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// Referenced classes of package com.lannebex.valrira.tiles:
//            FrameRequest, AnimationFrame

public final class FrameLoaderTask extends AsyncTask<Void, Integer, Void> {

    /**
     * When null, every UI callback skips its control updates.
     */
    public AnimationControlView controlView;
    /**
     * Unix seconds; only used as given when startTime was set above zero before the task runs.
     */
    public long endTime;
    public ArrayList<AnimationFrame> frames;
    public final WeakReference<Context> contextRef;
    public final TimelineConfig timeline;
    public final FrameRequest frame;
    public final AnimationHost animationHost;
    public final LatLng center;
    public final VisibleRegion projection;
    public final int height;
    public final int width;
    public long startTime;
    public final int zoom;


    public FrameLoaderTask(FrameRequest frame, TimelineConfig timeline,
                           ValriraMapView mapView, AnimationHost animationHost, LatLng center, int zoom) {

        this.frame = frame;
        this.timeline = timeline;

        // Held weakly, so timeline.load may receive null if the context has been collected.
        this.contextRef = new WeakReference<>(mapView.getContext().getApplicationContext());
        // Read on the constructing thread because GoogleMap must be used on the main thread; the
        // region is fixed here, so panning after start does not change the requests.
        this.projection = mapView.getMap().getProjection().getVisibleRegion();
        this.width = mapView.getWidth();
        this.height = mapView.getHeight();
        this.animationHost = animationHost;
        // read but not used
        int frameDelay = AnimationSettings.getInstance(mapView.getContext()).frameDelay;
        this.center = center;
        this.zoom = zoom;
    }

    public final Void doInBackground(Void avoid[]) {
        Context context = (Context) contextRef.get();
        timeline.load(context);
        if(frame != null) {
            try {
                frames = new ArrayList<>();
                long unixTime = System.currentTimeMillis() / 1000L;
                if(startTime <= 0L) {
                    startTime = unixTime - (long) timeline.pastSeconds;
                    endTime = unixTime + (long) timeline.futureSeconds;
                }
                // Integer division truncates; e.g. pastSeconds 3700, futureSeconds 0,
                // intervalSeconds 600 gives steps 6, and the inclusive loop below fetches 7
                // frames.
                int steps = (int) ((endTime - startTime) / timeline.intervalSeconds);
                // Cancellation is checked before each step, so a cancel stops at the next
                // download.
                for (int ii = 0; ii <= steps && !isCancelled(); ii++) {
                    long timestamp = startTime + (long) (ii * timeline.intervalSeconds);
                    Date date = new Date(timestamp * 1000L);
                    // "kk" is the 1–24 hour field, so midnight formats as hour 24; the UTC zone
                    // below keeps the string independent of the device zone.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddkkmmss", Locale.getDefault());
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String time = simpleDateFormat.format(date);
                    try {
                        // The same FrameRequest is reused for each step; buildUrl reads the fields
                        // set here.
                        frame.time = time;
                        // latitude and longitude are compared
                        LatLng current = new LatLng(frame.lat, frame.lng);
                        if(current.latitude != center.latitude || current.longitude != center.longitude) {
                            frame.lat = (float) center.latitude;
                            frame.lng = (float) center.longitude;
                        }
                        if(frame.zoom != zoom) {
                            frame.zoom = zoom;
                        }
                        frame.minLat = projection.latLngBounds.southwest.latitude;
                        frame.minLng = projection.latLngBounds.southwest.longitude;
                        frame.maxLat = projection.latLngBounds.northeast.latitude;
                        frame.maxLng = projection.latLngBounds.northeast.longitude;
                        // Requests images at a quarter of the view size, e.g. a 1080x1920 view
                        // asks for 270x480.
                        frame.width = width / 4;
                        frame.height = height / 4;
                        String url = frame.buildUrl();
                        HttpURLConnection conn = null;
                        try {
                            conn = (HttpURLConnection) (new URL(url)).openConnection();
                            conn.setDoInput(true);
                            conn.connect();
                            InputStream in = conn.getInputStream();
                            try {
                                // decodeStream returns null when the body is not a decodable
                                // image.
                                frame.bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                            frame.bitmap = null;
                        } finally {
                            if(conn != null) {
                                conn.disconnect();
                            }
                        }
                        // Each frame keeps the bitmap reference of its own step; the next decode
                        // assigns a new object to frame.bitmap.
                        frames.add(new AnimationFrame(frame.bitmap, timestamp));
                    } catch(Exception ignored) {}
                    // Counts down remaining steps: with steps 6 this publishes 6, 5, … 0 against a
                    // total of 6.
                    publishProgress(steps - ii, steps);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void onPostExecute(Void void1) {
        if(!isCancelled()) {
            AnimationHost host = animationHost;
            // With no frames (null request or an early failure), no animation starts, but the
            // controls below are still restored.
            if(host != null && frames != null && frames.size() > 0) {
                // Replaces any previous animation on the host, carrying over its overlay and
                // legend when present.
                host.animation = new FrameAnimation(
                        frames, host.mapView.getAnimationView());
                FrameAnimation animation = host.animation;
                if(host.overlay != null) {
                    animation.overlay = host.overlay;
                }
                if(host.legend != null) {
                    animation.legend = host.legend;
                }
                host.startAnimation();
            }
        }
        // Runs whatever the result, so the play button is re-enabled even after a failed load.
        if(controlView != null) {
            AnimationControlView controlView = (AnimationControlView) this.controlView;
            controlView.progressBar.setVisibility(View.GONE);
            controlView.playButton.setEnabled(true);
        }
    }

    public final void onPreExecute() {
        if(controlView != null) {
            AnimationControlView controlView = (AnimationControlView) this.controlView;
            // Indeterminate because progress updates never move the bar.
            controlView.progressBar.setIndeterminate(true);
            controlView.progressBar.setVisibility(View.VISIBLE);
            controlView.playButton.setEnabled(false);
        }
    }

    public final void onProgressUpdate(Integer ints[]) {
        if(controlView != null) {
            // progress values are read but not shown
            ints[0].intValue();
            ints[1].intValue();
        }
    }
}
