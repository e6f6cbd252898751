/*
 * Stand-in for the utility's outage service (https://api-prod.example/outageservice/): the service
 * territory, the outages in it, the counts by county and zip code, the look-ups at a place, the
 * reported outages and the outage banner. Part of the stand-in server in this folder; it answers
 * from the state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The outage part's endpoints, base /outageservice/api/1/Outage/, in the JSON forms that
 * app.outage.data.OutageDataProvider's parse cases read (see README.md).
 *
 * [areas] is the service territory: zip code areas (county, state, centre, customers served); a
 * place is served when it lies within {@link #SERVED_KM} of an area's centre. [outages] are the
 * current (type 2) and planned (type 1) outages; an outage covers a place within
 * {@link #COVER_KM} of its centre or of one of its affected areas. [reports] are the reported
 * outages. Tests change the state through the public fields and {@link #addOutage}.
 */
public final class OutageEndpoints implements Endpoints {
    static final String BASE = "/outageservice/api/1/Outage/";
    static final double SERVED_KM = 15.0;
    static final double COVER_KM = 3.0;
    static final String START_FORMAT = "MM/dd/yyyy HH:mm:ss";
    static final String END_FORMAT = "MM/dd/yyyy hh:mm:ss a";

    /** A zip code area of the territory. */
    public static final class Area {
        public final String zip, county, state, city;
        public final double lat, lng;
        public final int served;

        public Area(String zip, String county, String state, String city, double lat, double lng, int served) {
            this.zip = zip;
            this.county = county;
            this.state = state;
            this.city = city;
            this.lat = lat;
            this.lng = lng;
            this.served = served;
        }
    }

    /** One outage: where, how many customers, since when and until when (the estimated restoration). */
    public static final class Outage {
        public final String incidentId;
        public String name, description, crewStatus = "", zip;
        public double lat, lng;
        public int outageType, customers;
        public Date start, end, lastUpdate;
        public final List<String> affectedZips = new ArrayList<>();

        Outage(String incidentId) {
            this.incidentId = incidentId;
        }

        boolean restored(Date now) {
            return outageType == 2 && end != null && end.before(now);
        }

        JSONObject toJson(OutageEndpoints territory) throws Exception {
            JSONArray areas = new JSONArray();
            for (String z : affectedZips) {
                Area a = territory.area(z);
                if (a != null) {
                    areas.put(new JSONObject().put("lat", a.lat).put("long", a.lng).put("zipCode", a.zip)
                            .put("location", a.city).put("locationType", 1).put("extension", new JSONObject()));
                }
            }
            return new JSONObject().put("incidentId", incidentId).put("name", name).put("lat", lat).put("long", lng)
                    .put("description", description).put("crewStatus", crewStatus).put("zipCode", zip)
                    .put("location", name).put("outageType", outageType).put("serviceType", 1)
                    .put("numberOfCustomerAffected", customers).put("affectedCount", affectedZips.size())
                    .put("status", restored(new Date()) ? 2 : 1).put("locationType", 1)
                    .put("startTime", format(START_FORMAT, start)).put("lastUpdateTime", format(START_FORMAT, lastUpdate))
                    .put("endTime", format(END_FORMAT, end)).put("notes", "").put("affectedAreas", areas)
                    .put("extension", new JSONObject());
        }
    }

    public final List<Area> areas = new ArrayList<>();
    public final List<Outage> outages = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    /** The banner by language code; an empty message means no banner. */
    public final Map<String, JSONObject> banners = new LinkedHashMap<>();
    private int nextId = 1000;

    public OutageEndpoints() {
        areas.add(new Area("85004", "Maricopa", "AZ", "Phoenix", 33.4510, -112.0700, 2400));
        areas.add(new Area("85201", "Maricopa", "AZ", "Mesa", 33.4360, -111.8480, 1900));
        areas.add(new Area("85122", "Pinal", "AZ", "Casa Grande", 32.8890, -111.7570, 900));
        long now = System.currentTimeMillis();
        addOutage(2, "85004", 140, new Date(now - 2 * 3600_000L), new Date(now + 3 * 3600_000L), "Crew assigned");
        addOutage(1, "85122", 60, new Date(now + 24 * 3600_000L), new Date(now + 28 * 3600_000L), "");
    }

    /** Adds an outage of [type] (2 current, 1 planned) at the centre of the area [zip]. */
    public Outage addOutage(int type, String zip, int customers, Date start, Date end, String crewStatus) {
        Area area = area(zip);
        Outage o = new Outage("INC" + (nextId++));
        o.outageType = type;
        o.zip = zip;
        o.name = area == null ? zip : area.city;
        o.description = (type == 2 ? "Power outage in " : "Planned maintenance in ") + o.name;
        o.lat = area == null ? 0 : area.lat;
        o.lng = area == null ? 0 : area.lng;
        o.customers = customers;
        o.start = start;
        o.end = end;
        o.lastUpdate = new Date();
        o.crewStatus = crewStatus;
        o.affectedZips.add(zip);
        outages.add(o);
        return o;
    }

    Area area(String zip) {
        for (Area a : areas) if (a.zip.equals(zip)) return a;
        return null;
    }

    static String format(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Distance in km between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    boolean served(double lat, double lng) {
        for (Area a : areas) if (km(lat, lng, a.lat, a.lng) <= SERVED_KM) return true;
        return false;
    }

    boolean covers(Outage o, double lat, double lng) {
        if (km(lat, lng, o.lat, o.lng) <= COVER_KM) return true;
        for (String z : o.affectedZips) {
            Area a = area(z);
            if (a != null && km(lat, lng, a.lat, a.lng) <= COVER_KM) return true;
        }
        return false;
    }

    /** The whole reply of a look-up at a place: {status, data:{isOutageExist, outageIds, zipCodes}}. */
    static StubServer.Reply lookup(List<Outage> found, String notFound) throws Exception {
        JSONArray ids = new JSONArray(), zips = new JSONArray();
        for (Outage o : found) {
            ids.put(o.incidentId);
            if (!contains(zips, o.zip)) zips.put(o.zip);
        }
        return StubServer.Reply.json(200, new JSONObject()
                .put("status", new JSONObject().put("error", false).put("code", 200).put("message", found.isEmpty() ? notFound : ""))
                .put("data", new JSONObject().put("isOutageExist", !found.isEmpty()).put("outageIds", ids).put("zipCodes", zips)));
    }

    static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) if (value.equals(array.optString(i))) return true;
        return false;
    }

    /** Counts of the current outages per key (county or zip), with the customers the key's areas serve. */
    JSONArray counts(boolean byCounty, String onlyZip) throws Exception {
        Date now = new Date();
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (Area a : areas) {
            if (onlyZip != null && !onlyZip.isEmpty() && !a.zip.equals(onlyZip)) continue;
            String key = byCounty ? a.county : a.zip;
            JSONObject row = rows.get(key);
            if (row == null) {
                row = new JSONObject().put(byCounty ? "countyName" : "locationName", key).put("state", a.state)
                        .put("accountsServed", 0).put("accountsAffected", 0).put("numberOfOutages", 0).put("accountsRestored", 0);
                rows.put(key, row);
            }
            row.put("accountsServed", row.getInt("accountsServed") + a.served);
            for (Outage o : outages) {
                if (o.outageType != 2 || !o.zip.equals(a.zip)) continue;
                if (o.restored(now)) {
                    row.put("accountsRestored", row.getInt("accountsRestored") + o.customers);
                } else {
                    row.put("accountsAffected", row.getInt("accountsAffected") + o.customers);
                    row.put("numberOfOutages", row.getInt("numberOfOutages") + 1);
                }
            }
        }
        return StubServer.array(rows.values());
    }

    /** The territory as KML: one polygon per area, the circle of SERVED_KM around its centre (24 points). */
    String territoryKml() {
        StringBuilder kml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>")
                .append("<Style id=\"territory\"><LineStyle><color>ff1e64c8</color><width>2</width></LineStyle>")
                .append("<PolyStyle><color>331e64c8</color></PolyStyle></Style>");
        for (Area a : areas) {
            kml.append("<Placemark><name>").append(a.city).append(' ').append(a.zip).append("</name><styleUrl>#territory</styleUrl>")
                    .append("<Polygon><outerBoundaryIs><LinearRing><coordinates>");
            for (int i = 0; i <= 24; i++) {
                double angle = 2 * Math.PI * i / 24;
                double lat = a.lat + SERVED_KM / 111.0 * Math.sin(angle);
                double lng = a.lng + SERVED_KM / (111.0 * Math.cos(Math.toRadians(a.lat))) * Math.cos(angle);
                kml.append(String.format(Locale.ROOT, "%.5f,%.5f,0 ", lng, lat));
            }
            kml.append("</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>");
        }
        return kml.append("</Document></kml>").toString();
    }

    /** The zip of the linked service account [number] (AccountEndpoints' accounts), or null. */
    @SuppressWarnings("unchecked")
    String zipOfAccount(StubServer server, String number) {
        Map<String, List<AccountEndpoints.ServiceAccount>> linked =
                server.shared("linkedAccounts", LinkedHashMap::new);
        for (List<AccountEndpoints.ServiceAccount> list : linked.values()) {
            for (AccountEndpoints.ServiceAccount a : list) if (a.number.equals(number)) return a.zip;
        }
        return null;
    }

    @Override
    public void register(StubServer server) {
        server.on("GET", BASE + "All", r -> {
            JSONArray data = new JSONArray();
            for (Outage o : outages) data.put(o.toJson(this));
            return StubServer.Reply.ok(data);
        });
        server.on("POST", BASE + "CountByCounty", r -> StubServer.Reply.ok(counts(true, null)));
        server.on("POST", BASE + "CountByZip", r -> StubServer.Reply.ok(counts(false, r.param("zipCode"))));
        server.on("GET", BASE + "InsideOutage/{account}", r -> {
            String zip = zipOfAccount(server, r.path("account"));
            Date now = new Date();
            Outage inside = null;
            for (Outage o : outages) {
                if (zip != null && o.outageType == 2 && !o.restored(now) && o.affectedZips.contains(zip)) inside = o;
            }
            return StubServer.Reply.ok(new JSONObject().put("isInsideOutage", inside != null)
                    .put("message", inside == null ? "" : "Your address is inside the outage in " + inside.name
                            + ". Estimated restoration: " + format(END_FORMAT, inside.end)));
        });
        server.on("GET", BASE + "Territory/{lat}/{lng}", r -> {
            boolean served = served(Double.parseDouble(r.path("lat")), Double.parseDouble(r.path("lng")));
            return StubServer.Reply.json(200, new JSONObject()
                    .put("status", new JSONObject().put("error", false).put("code", 200)
                            .put("msgcode", served ? "OUT009" : "OUT010")
                            .put("message", served ? "The location is inside our service territory."
                                    : "This location is outside our service territory."))
                    .put("data", served));
        });
        server.on("GET", BASE + "CheckByLatLng/{lat}/{lng}/{flag}", r -> {
            double lat = Double.parseDouble(r.path("lat")), lng = Double.parseDouble(r.path("lng"));
            List<Outage> found = new ArrayList<>();
            Date now = new Date();
            for (Outage o : outages) if (!o.restored(now) && covers(o, lat, lng)) found.add(o);
            return lookup(found, "There is no outage at this location.");
        });
        server.on("POST", BASE + "CheckByName", r -> {
            String name = r.param("placeName") == null ? "" : r.param("placeName").trim().toLowerCase(Locale.ROOT);
            String zip = r.param("postalCode") == null ? "" : r.param("postalCode").trim();
            List<Outage> found = new ArrayList<>();
            Date now = new Date();
            for (Outage o : outages) {
                if (o.restored(now)) continue;
                boolean byZip = !zip.isEmpty() && o.affectedZips.contains(zip);
                boolean byName = zip.isEmpty() && !name.isEmpty() && o.name.toLowerCase(Locale.ROOT).contains(name);
                if (byZip || byName) found.add(o);
            }
            return lookup(found, "There is no outage at this place.");
        });
        server.on("GET", BASE + "Detail/{id}", r -> {
            for (Outage o : outages) if (o.incidentId.equals(r.path("id"))) return StubServer.Reply.ok(o.toJson(this));
            return StubServer.Reply.error(404, "The outage was not found.");
        });
        server.on("GET", BASE + "Address/{query}", r -> {
            String q = r.path("query").toLowerCase(Locale.ROOT);
            JSONArray data = new JSONArray();
            for (Area a : areas) {
                String text = a.city + ", " + a.state + " " + a.zip;
                if (text.toLowerCase(Locale.ROOT).contains(q)) data.put(new JSONObject().put("placeId", a.zip).put("description", text));
            }
            return StubServer.Reply.ok(data);
        });
        server.on("POST", BASE + "GeoCode", r -> {
            String city = r.param("city") == null ? "" : r.param("city").trim();
            String zip = r.param("zipCode") == null ? "" : r.param("zipCode").trim();
            for (Area a : areas) {
                if ((!zip.isEmpty() && a.zip.equals(zip)) || (zip.isEmpty() && !city.isEmpty() && a.city.equalsIgnoreCase(city))) {
                    return StubServer.Reply.ok(new JSONObject().put("formattedAddress", a.city + ", " + a.state + " " + a.zip)
                            .put("lat", a.lat).put("lng", a.lng));
                }
            }
            return StubServer.Reply.json(200, new JSONObject().put("status", new JSONObject().put("error", true)
                    .put("code", 204).put("message", "No location was found for this city or zip code.")));
        });
        server.on("POST", BASE + "Report", r -> {
            JSONObject body = r.json();
            boolean guest = "00000000-0000-0000-0000-000000000000".equals(r.header("uuid"));
            if (guest && server.userOf(r) == null && (r.header("Authorization") == null || r.header("Authorization").trim().equals("Bearer"))) {
                return StubServer.Reply.error(401, "The account could not be verified.");
            }
            if (body.optString("accountNumber").isEmpty()) return StubServer.Reply.error(400, "An account number is required.");
            JSONObject report = new JSONObject().put("accountNumber", body.optString("accountNumber"))
                    .put("address", (body.optString("address1") + " " + body.optString("city") + " " + body.optString("postalCode")).trim())
                    .put("reportedDate", format(START_FORMAT, new Date())).put("status", "Received")
                    .put("reporterName", body.optString("reporterName")).put("phoneNumber", body.optString("phoneNumber"))
                    .put("message", body.optString("message"));
            reports.add(report);
            return StubServer.Reply.ok(new JSONObject().put("isSuccess", true));
        });
        server.on("GET", BASE + "Territory.kml", r -> new StubServer.Reply(200, territoryKml(), "application/vnd.google-earth.kml+xml"));
        server.on("GET", BASE + "Banner/{language}", r -> {
            JSONObject banner = banners.get(r.path("language"));
            return StubServer.Reply.ok(banner == null ? new JSONObject().put("message", "").put("title", "")
                    .put("lastUpdated", "").put("colorCode", "") : banner);
        });
    }
}
