/*
 * Stand-in for the Valrira weather SDK's frame request (the SDK is not served): one radar image of
 * a region at a time, as FrameLoaderTask fills it; buildUrl names it on the weather image service
 * (the stand-in server's WeatherEndpoints on this machine).
 */
package com.lannebex.valrira.tiles;

import android.graphics.Bitmap;

/** One radar image request (see the file comment). */
public final class FrameRequest {
    /** The weather image service. */
    public static final String FRAME_URL = "https://maps.valrira.example/radar/frames/";

    public String time = "";
    public float lat;
    public float lng;
    public int zoom;
    public double minLat;
    public double minLng;
    public double maxLat;
    public double maxLng;
    public int width;
    public int height;
    public Bitmap bitmap;

    /** {w}x{h}/{minLat},{minLng},{maxLat},{maxLng}/{yyyyMMddkkmmss}.png on the image service. */
    public String buildUrl() {
        return network.ServerOverride.rewrite(FRAME_URL + Math.max(width, 1) + "x" + Math.max(height, 1) + "/"
                + minLat + "," + minLng + "," + maxLat + "," + maxLng + "/" + time + ".png");
    }
}
