/*
 * Stand-in for the weather radar service of the outage map's weather overlay
 * (https://maps.valrira.example/radar/): radar map tiles and radar images of a region, drawn from
 * the storm cells below at the time asked for. Part of the stand-in server in this folder.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * The weather overlay's endpoints: GET radar/tiles/{z}/{x}/{y}/{unixSeconds}.png (a 256 px map tile
 * in Web Mercator, what the SDK's tile overlay reads) and GET
 * radar/frames/{w}x{h}/{minLat},{minLng},{maxLat},{maxLng}/{yyyyMMddkkmmss}.png (a radar image of a
 * region, what the loop's FrameLoaderTask reads). Rain falls off linearly from each storm's centre
 * to its radius; storms move with their speed. Colours: green light, yellow moderate, red heavy;
 * no rain is transparent.
 */
public final class WeatherEndpoints implements Endpoints {

    /** A storm cell: where it is at [startMillis], its radius, strength (0..1) and speed. */
    public static final class Storm {
        public final double lat, lng, radiusKm, intensity, northKmh, eastKmh;
        public final long startMillis;

        public Storm(double lat, double lng, double radiusKm, double intensity, double northKmh, double eastKmh, long startMillis) {
            this.lat = lat;
            this.lng = lng;
            this.radiusKm = radiusKm;
            this.intensity = intensity;
            this.northKmh = northKmh;
            this.eastKmh = eastKmh;
            this.startMillis = startMillis;
        }

        /** The rain (0..1) at a place at [millis]. */
        double rainAt(double pLat, double pLng, long millis) {
            double hours = (millis - startMillis) / 3_600_000.0;
            double cLat = lat + northKmh * hours / 111.0;
            double cLng = lng + eastKmh * hours / (111.0 * Math.cos(Math.toRadians(lat)));
            double d = OutageEndpoints.km(pLat, pLng, cLat, cLng);
            return d >= radiusKm ? 0 : intensity * (1 - d / radiusKm);
        }
    }

    public final List<Storm> storms = new ArrayList<>();

    public WeatherEndpoints() {
        storms.add(new Storm(33.45, -112.30, 25, 0.9, 0, 10, System.currentTimeMillis()));
    }

    double rain(double lat, double lng, long millis) {
        double max = 0;
        for (Storm s : storms) max = Math.max(max, s.rainAt(lat, lng, millis));
        return max;
    }

    static int colour(double rain) {
        if (rain <= 0.05) return 0;
        int rgb = rain < 0.33 ? 0x2EB82E : rain < 0.66 ? 0xF2D600 : 0xD62828;
        return (0xA0 << 24) | rgb;
    }

    static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static StubServer.Reply image(byte[] bytes) {
        StubServer.Reply reply = new StubServer.Reply(200, "", "image/png");
        reply.bytes = bytes;
        return reply;
    }

    byte[] tile(int z, int x, int y, long millis) throws Exception {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        double world = 256.0 * (1L << z);
        for (int py = 0; py < 256; py++) {
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y * 256.0 + py) / world))));
            for (int px = 0; px < 256; px++) {
                double lng = (x * 256.0 + px) / world * 360.0 - 180.0;
                image.setRGB(px, py, colour(rain(lat, lng, millis)));
            }
        }
        return png(image);
    }

    byte[] frame(int w, int h, double minLat, double minLng, double maxLat, double maxLng, long millis) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < h; py++) {
            double lat = maxLat - (maxLat - minLat) * (py + 0.5) / h;
            for (int px = 0; px < w; px++) {
                double lng = minLng + (maxLng - minLng) * (px + 0.5) / w;
                image.setRGB(px, py, colour(rain(lat, lng, millis)));
            }
        }
        return png(image);
    }

    @Override
    public void register(StubServer server) {
        server.on("GET", "/radar/tiles/{z}/{x}/{y}/{file}", r -> {
            long seconds = Long.parseLong(r.path("file").replace(".png", ""));
            return image(tile(Integer.parseInt(r.path("z")), Integer.parseInt(r.path("x")), Integer.parseInt(r.path("y")), seconds * 1000L));
        });
        server.on("GET", "/radar/frames/{size}/{box}/{file}", r -> {
            String[] size = r.path("size").split("x");
            String[] box = r.path("box").split(",");
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddkkmmss", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long millis = format.parse(r.path("file").replace(".png", "")).getTime();
            int w = Math.min(Integer.parseInt(size[0]), 1024), h = Math.min(Integer.parseInt(size[1]), 1024);
            return image(frame(w, h, Double.parseDouble(box[0]), Double.parseDouble(box[1]),
                    Double.parseDouble(box[2]), Double.parseDouble(box[3]), millis));
        });
    }
}
