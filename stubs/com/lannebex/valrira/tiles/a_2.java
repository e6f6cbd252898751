/*
 * Stand-in for the Valrira weather SDK's radar tile overlay (the SDK is not served): map tiles of
 * the latest radar image, fetched from the weather tile service (the stand-in server's
 * WeatherEndpoints on this machine). Only the members the app calls.
 */
package com.lannebex.valrira.tiles;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The radar tile overlay (see the file comment). */
public class a_2 implements TileProvider {
    /** The weather tile service. */
    public static final String TILE_URL = "https://maps.valrira.example/radar/tiles/";
    /** The radar times on offer (Unix seconds), newest last; null until h() loads them. */
    public static List<Long> o;

    private long time;
    private boolean useCache = true;

    public a_2() {
        e();
    }

    /** Loads the radar times: every ten minutes over the last two hours. */
    public static void h() {
        List<Long> times = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000L / 600L * 600L;
        for (long t = now - 7200L; t <= now; t += 600L) times.add(t);
        o = times;
    }

    /** Moves the overlay to the newest radar time. */
    public void e() {
        if (o == null || o.isEmpty()) h();
        time = o.get(o.size() - 1);
    }

    /** Whether tiles may come from the HTTP cache; false fetches them anew (after a radar refresh). */
    public void f(boolean useCache) {
        this.useCache = useCache;
    }

    public TileOverlayOptions options() {
        return new TileOverlayOptions().tileProvider(this).transparency(0.3f);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        String url = network.ServerOverride.rewrite(TILE_URL + zoom + "/" + x + "/" + y + "/" + time + ".png");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setUseCaches(useCache);
            if (conn.getResponseCode() != 200) return NO_TILE;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return new Tile(256, 256, out.toByteArray());
            }
        } catch (Exception e) {
            return NO_TILE;
        }
    }
}
