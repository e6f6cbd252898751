/*
 * Stand-in for the utility's usage services (https://api-prod.example/usageservice/,
 * /greenbuttonapi/ and /ways2save/): meters, usage by period, projections, comparisons with last
 * year and with neighbours, weather, rates, the usage export, the Green Button download and the
 * efficiency programs. Part of the stand-in server in this folder; it answers from the meter
 * readings it holds.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The usage part's endpoints, in the JSON forms the app's parse cases read (app/remote2
 * UsageParsers, OutageResponseParser and ResponseMapper cases; app/energyefficiency ProgramParser).
 *
 * Each account gets, when first asked for, an electric AMI meter (with solar generation), a water
 * meter and a gas meter. A meter holds hourly readings: those set by tests, else a reading worked out
 * from the hour (daily and seasonal cycle, a level that differs from year to year) and the meter; every figure served (periods, projections,
 * comparisons, neighbours' averages, exports) is summed from these readings.
 */
public final class UsageEndpoints implements Endpoints {
    static final String USAGE = "/usageservice/api/1/usage/";
    static final String GREEN = "/greenbuttonapi/api/1/greenbutton/";
    static final String WAYS = "/ways2save/api/1/programs";
    static final String T = "yyyy-MM-dd'T'HH:mm:ss";
    /** Price of one unit by meter type: 1 electric kWh, 2 gas therm, 3 water gallon. */
    static final double[] PRICE = {0, 0.14, 1.2, 0.011};
    /** Pounds of CO2 a unit (kWh, therm, gallon) stands for: the compare routes' carbon ("G"). */
    static final double[] CARBON = {0, 0.85, 11.7, 0.005};

    /** One meter and its hourly readings. */
    public static final class Meter {
        public final String accountNumber;
        public final String meterNumber;
        /** 1 electric, 2 gas, 3 water (the app's meter type codes). */
        public final int type;
        public final boolean ami;
        /** Readings set by tests, by the start of their hour. */
        public final TreeMap<Long, Double> readings = new TreeMap<>();

        Meter(String accountNumber, String meterNumber, int type, boolean ami) {
            this.accountNumber = accountNumber;
            this.meterNumber = meterNumber;
            this.type = type;
            this.ami = ami;
        }

        /** The consumption of the hour starting at [hourStart]. */
        public double reading(long hourStart) {
            Double set = readings.get(hourStart);
            if (set != null) return set;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(hourStart);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            double season = 1 + 0.35 * Math.cos((cal.get(Calendar.DAY_OF_YEAR) - 20) * 2 * Math.PI / 365.0);
            double day = 0.6 + 0.4 * Math.sin((hour - 6) * Math.PI / 12.0) + (hour >= 17 && hour <= 21 ? 0.5 : 0);
            double scale = type == 1 ? 1.1 : type == 3 ? 6.0 : 0.09;
            double account = 0.8 + (Math.abs(accountNumber.hashCode()) % 40) / 100.0;
            double year = 1 + 0.06 * Math.floorMod(cal.get(Calendar.YEAR), 4);
            return Math.round(scale * account * season * year * Math.max(0.1, day) * 1000) / 1000.0;
        }

        /** The solar generation of the hour (electric meters). */
        public double generation(long hourStart) {
            if (type != 1) return 0;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(hourStart);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            if (hour < 7 || hour > 18) return 0;
            return Math.round(0.9 * Math.sin((hour - 7) * Math.PI / 11.0) * 1000) / 1000.0;
        }

        double sum(long from, long to, boolean generation) {
            double total = 0;
            for (long h = hourStart(from); h < to; h += 3600_000L) total += generation ? generation(h) : reading(h);
            return total;
        }
    }

    final Map<String, List<Meter>> meters = new LinkedHashMap<>();
    final Map<String, Integer> likes = new LinkedHashMap<>();
    final Map<String, Boolean> liked = new LinkedHashMap<>();
    final Map<String, Integer> views = new LinkedHashMap<>();
    /** Reports "sent" by mail: account, meter, range. */
    public final List<String> outbox = new ArrayList<>();

    /** The meters of an account, made on first use. */
    public synchronized List<Meter> meters(String account) {
        return meters.computeIfAbsent(account == null ? "" : account, a -> {
            List<Meter> list = new ArrayList<>();
            list.add(new Meter(a, "E" + a + "01", 1, true));
            list.add(new Meter(a, "W" + a + "01", 3, false));
            list.add(new Meter(a, "G" + a + "01", 2, true));
            return list;
        });
    }

    /** Sets the consumption of one hour of a meter (tests). */
    public void setReading(String account, String meterNumber, Date hour, double value) {
        for (Meter m : meters(account)) if (m.meterNumber.equals(meterNumber)) m.readings.put(hourStart(hour.getTime()), value);
    }

    @Override
    public void register(StubServer server) {
        server.on("*", USAGE + "meters", r -> {
            JSONArray list = new JSONArray();
            String type = r.param("meterType");
            for (Meter m : meters(r.param("accountNumber"))) {
                if (type != null && !type.isEmpty() && !type.equals(code(m.type))) continue;
                list.put(meterJson(m));
            }
            return StubServer.Reply.ok(list);
        });
        server.on("*", USAGE + "metertype", r -> StubServer.Reply.ok(new JSONObject().put("_BillingGetMyBudgetBillStatus",
            new JSONArray().put(new JSONObject().put("Status", code(meter(r, 1).type))))));
        usage(server, "electric", 1, "electricUsages", false);
        usage(server, "water", 3, "waterUsages", false);
        usage(server, "gas", 2, "gasUsages", false);
        usage(server, "demand/electric", 1, "electricUsages", false);
        usage(server, "demand/water", 3, "waterUsages", false);
        usage(server, "generation", 1, "generationUsages", true);
        usage(server, "netusage", 1, "generationUsages", true);
        server.on("*", USAGE + "water/monthly", r -> {
            Meter m = meter(r, 3);
            Date[] range = range(r, "from", "to", 12);
            JSONArray rows = new JSONArray();
            for (long[] p : periods(range[0], range[1], "M")) rows.put(row(m, p, "yyyy-MM-dd", false));
            return StubServer.Reply.ok(new JSONObject().put("waterUsages", rows));
        });
        server.on("*", USAGE + "loadfactor/monthly", r -> {
            Meter m = meter(r, 1);
            Calendar start = startOfMonth(new Date());
            JSONArray rows = new JSONArray();
            for (long[] p : periods(start.getTime(), new Date(), "D")) rows.put(row(m, p, T, false));
            return StubServer.Reply.ok(new JSONObject().put("electricUsages", rows));
        });
        projected(server, "electric", 1, "projectedElectric", false);
        projected(server, "water", 3, "projectedWater", false);
        projected(server, "gas", 2, "projectedGas", false);
        projected(server, "generation", 1, "projectedData", true);
        server.on("*", USAGE + "compare", r -> {
            Meter m = meter(r, 1);
            Calendar month = startOfMonth(new Date());
            double soFar = m.sum(month.getTimeInMillis(), System.currentTimeMillis(), false);
            JSONArray header = new JSONArray().put(new JSONObject().put("SoFar", soFar)
                .put("ExpectedUsage", soFar / Math.max(1, dayOfMonth()) * daysInMonth()));
            JSONArray colors = new JSONArray().put(new JSONObject().put("CompareCurrentColor", "#295FCC")
                .put("ComparePreviousColor", "#CAE992").put("CompareZipAllocationColor", "#FF8000")
                .put("CompareUtilityColor", "#8C8C8C"));
            return StubServer.Reply.ok(new JSONObject().put("GetHeaderValue", header.toString())
                .put("listUsageColor", colors.toString()));
        });
        compare(server, "electric", 1, "compareElectricMe");
        compare(server, "water", 3, "compareWaterMe");
        compare(server, "gas", 2, "compareGasMe");
        neighbours(server, "electric", 1);
        neighbours(server, "water", 3);
        neighbours(server, "gas", 2);
        server.on("*", USAGE + "weather", r -> {
            Date[] range = range(r, "from", "to", 1);
            JSONArray days = new JSONArray();
            for (long[] p : periods(range[0], range[1], "D")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(p[0]);
                double mean = 57 - 20 * Math.cos((cal.get(Calendar.DAY_OF_YEAR) - 20) * 2 * Math.PI / 365.0);
                days.put(new JSONObject().put("weatherDate", format(p[0], "MM/dd/yyyy"))
                    .put("high_fahrenheit", Math.round(mean + 9) + "°F").put("low_fahrenheit", Math.round(mean - 9) + "°F")
                    .put("icon", mean > 60 ? "Sunny" : "Cloudy").put("icon_url", "").put("avehumidity", "55").put("hourly", ""));
            }
            return StubServer.Reply.ok(days);
        });
        server.on("*", USAGE + "rates", r -> {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            boolean peak = hour >= 16 && hour < 21;
            return StubServer.Reply.ok(new JSONObject().put("GetCurrentRate", new JSONArray().put(new JSONObject()
                .put("PlanType", "TOU").put("Type", "E").put("CurrentTime", format(System.currentTimeMillis(), "hh:mm"))
                .put("Rate", peak ? 0.28 : PRICE[1]).put("TimeMeridian", hour < 12 ? "AM" : "PM")
                .put("colour", peak ? "#d45b5b" : "#5991ff").put("TierName", peak ? "On-Peak" : "Off-Peak"))));
        });
        server.on("*", USAGE + "chart", r -> {
            Meter m = meter(r, 1);
            Date[] range = range(r, "from", "to", 1);
            JSONArray rows = new JSONArray();
            for (long[] p : periods(range[0], range[1], "D")) {
                rows.put(new JSONObject().put("date", format(p[0], T)).put("startDate", format(p[0], T))
                    .put("endDate", format(p[1], T)).put("meterNumber", m.meterNumber)
                    .put("usage", round(m.sum(p[0], p[1], false))).put("secondaryUsage", round(m.sum(p[0], p[1], true))));
            }
            return StubServer.Reply.ok(new JSONObject().put("usages", rows));
        });
        server.on("*", USAGE + "export", r -> export(r, false));
        server.on("*", USAGE + "export/monthly", r -> export(r, true));
        server.on("*", GREEN + "count", r -> {
            Date[] range = range(r, "startDate", "endDate", 1);
            boolean exists = !range[1].before(range[0]) && range[0].getTime() <= System.currentTimeMillis()
                && meterOf(r.param("accountNumber"), r.param("meterNumber")) != null;
            // At the top level of the body, where UsageResponseParser's count case reads it.
            return StubServer.Reply.json(200, new JSONObject().put("IsAllDataExists", exists));
        });
        server.on("*", GREEN + "mail", r -> {
            outbox.add(r.param("accountNumber") + " " + r.param("meterNumber") + " " + r.param("startDate") + " " + r.param("endDate"));
            return StubServer.Reply.ok("Your report will be e-mailed to you.");
        });
        server.on("*", GREEN + "download", r -> {
            Meter m = meterOf(r.param("accountNumber"), r.param("meterNumber"));
            if (m == null) {
                return StubServer.Reply.json(404, new JSONObject().put("Message", "No meter found for the request."));
            }
            Date[] range = range(r, "startDate", "endDate", 1);
            return StubServer.Reply.file("GreenButton_" + m.meterNumber + ".xml", greenButtonXml(m, range), "text/xml");
        });
        server.on("*", WAYS, r -> {
            JSONArray list = new JSONArray();
            String content = r.param("contentType");
            for (int i = 1; i <= 5; i++) {
                list.put(program(content + "-" + i, i).put("like", likes(server.userOf(r), content + "-" + i)));
            }
            return StubServer.Reply.ok(list);
        });
        server.on("*", WAYS + "/detail", r -> {
            String id = r.param("programId");
            synchronized (this) {
                views.merge(id, 1, Integer::sum);
            }
            return StubServer.Reply.ok(program(id, id.matches(".*-\\d+") ? Integer.parseInt(id.substring(id.lastIndexOf('-') + 1)) : Math.abs(id.hashCode()) % 5 + 1)
                .put("like", likes(server.userOf(r), id)));
        });
        server.on("*", WAYS + "/like", r -> {
            String id = r.param("programId");
            boolean like = Boolean.parseBoolean(r.param("like"));
            String key = r.param("uuId") + "|" + id;
            synchronized (this) {
                boolean before = Boolean.TRUE.equals(liked.get(key));
                if (like != before) likes.merge(id, like ? 1 : -1, Integer::sum);
                liked.put(key, like);
                return StubServer.Reply.ok(new JSONObject().put("likeCount", likes.getOrDefault(id, 0))
                    .put("viewCount", views.getOrDefault(id, 0)));
            }
        });
        server.on("*", WAYS + "/likedbyuser", r -> StubServer.Reply.ok(new JSONObject()
            .put("like", likes(r.param("uuId"), r.param("programId")))));
    }

    private void usage(StubServer server, String path, int type, String key, boolean generation) {
        server.on("*", USAGE + path, r -> {
            Meter m = meter(r, type);
            String periodicity = r.param("periodicity") == null ? "M" : r.param("periodicity");
            Date[] range = range(r, "from", "to", 12);
            JSONArray rows = new JSONArray();
            boolean net = path.equals("netusage");
            for (long[] p : periods(range[0], range[1], periodicity)) {
                JSONObject row = row(m, p, T, generation);
                if (net) row.put("consumption", round(m.sum(p[0], p[1], false) - m.sum(p[0], p[1], true)));
                rows.put(row);
            }
            return StubServer.Reply.ok(new JSONObject().put(key, rows));
        });
    }

    private void projected(StubServer server, String path, int type, String key, boolean generation) {
        server.on("*", USAGE + "projected/" + path, r -> {
            Meter m = meter(r, type);
            long now = System.currentTimeMillis();
            Calendar month = startOfMonth(new Date());
            double soFar = m.sum(month.getTimeInMillis(), now, generation);
            double projected = soFar / Math.max(1, dayOfMonth()) * daysInMonth();
            double highest = 0;
            double total = 0;
            Calendar cal = startOfMonth(new Date());
            for (int i = 0; i < 12; i++) {
                long end = cal.getTimeInMillis();
                cal.add(Calendar.MONTH, -1);
                double value = m.sum(cal.getTimeInMillis(), end, generation);
                highest = Math.max(highest, value);
                total += value;
            }
            String unit = generation ? "Generation" : "Consumption";
            return StubServer.Reply.ok(new JSONObject().put(key, new JSONObject()
                .put("projectedAmount", round(projected * PRICE[m.type]))
                .put("projected" + unit, round(projected))
                .put("soFarThisMonthProjectedAmount", round(soFar * PRICE[m.type]))
                .put("soFarThisMonthProjected" + unit, round(soFar))
                .put("highestThisYear" + unit, round(highest))
                .put("highestThisYearAmount", round(highest * PRICE[m.type]))
                .put("averageThisYear" + unit, round(total / 12))
                .put("averageThisYearAmount", round(total / 12 * PRICE[m.type]))
                .put("highestDemandThisMonth", round(maxHour(m, month.getTimeInMillis(), now)))));
        });
    }

    private void compare(StubServer server, String path, int type, String key) {
        server.on("*", USAGE + "compare/" + path, r -> {
            Meter m = meter(r, type);
            boolean cost = "D".equals(r.param("uom"));
            boolean carbon = "G".equals(r.param("uom"));
            double factor = cost ? PRICE[type] : carbon ? CARBON[type] : 1;
            Date[] range = range(r, "startDate", "endDate", 12);
            JSONArray current = new JSONArray();
            JSONArray previous = new JSONArray();
            for (long[] p : periods(range[0], range[1], "M")) {
                current.put(month(p[0], m.sum(p[0], p[1], false) * factor));
                Calendar from = Calendar.getInstance();
                from.setTimeInMillis(p[0]);
                from.add(Calendar.YEAR, -1);
                Calendar to = Calendar.getInstance();
                to.setTimeInMillis(p[1]);
                to.add(Calendar.YEAR, -1);
                double last = m.sum(from.getTimeInMillis(), to.getTimeInMillis(), false) * factor;
                previous.put(month(from.getTimeInMillis(), last));
            }
            return StubServer.Reply.ok(new JSONObject().put(key, new JSONObject().put("unit", cost ? "$" : carbon ? "lb CO2" : unit(type))
                .put("current", current).put("previous", previous)));
        });
    }

    /** The average of the neighbours: the other accounts of the postal code (type 1) or of the utility. */
    private void neighbours(StubServer server, String path, int type) {
        server.on("*", "/usageservice/api/1/usage/neighbour/" + path, r -> {
            String postal = r.param("postalCode") == null ? "" : r.param("postalCode");
            boolean zip = "1".equals(r.param("type"));
            int count = zip ? 4 : 10;
            List<Meter> neighbours = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                neighbours.add(new Meter((zip ? postal : "utility") + "-" + i, "N" + i, type, true));
            }
            Calendar end = Calendar.getInstance();
            Calendar start = startOfMonth(new Date());
            start.add(Calendar.MONTH, -11);
            JSONArray months = new JSONArray();
            for (long[] p : periods(start.getTime(), end.getTime(), "M")) {
                double total = 0;
                for (Meter n : neighbours) total += n.sum(p[0], p[1], false);
                months.put(month(p[0], total / neighbours.size()));
            }
            return StubServer.Reply.ok(new JSONObject().put("unit", unit(type)).put("neighbours", months));
        });
    }

    private StubServer.Reply export(StubServer.Request r, boolean monthly) throws JSONException {
        Meter m = meterOf(r.param("accountNumber"), r.param("meterNumber"));
        if (m == null) m = meters(r.param("accountNumber")).get(0);
        Date[] range = range(r, "from", "to", 12);
        StringBuilder csv = new StringBuilder("Start,End,Usage,Unit,Cost\n");
        for (long[] p : periods(range[0], range[1], monthly ? "M" : "D")) {
            double value = m.sum(p[0], p[1], false);
            csv.append(format(p[0], T)).append(',').append(format(p[1], T)).append(',').append(round(value)).append(',')
                .append(unit(m.type)).append(',').append(round(value * PRICE[m.type])).append('\n');
        }
        boolean isCsv = Boolean.parseBoolean(r.param("isCsv"));
        return StubServer.Reply.file("usage_" + m.accountNumber + (isCsv ? ".csv" : ".xlsx"), csv.toString(),
            isCsv ? "text/csv" : "application/vnd.ms-excel");
    }

    /** An ESPI (Green Button) feed of the meter's hourly readings in the range. */
    private String greenButtonXml(Meter m, Date[] range) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
            .append("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:espi=\"http://naesb.org/espi\">\n")
            .append("<title>Green Button ").append(m.meterNumber).append("</title>\n<entry><content><espi:IntervalBlock>\n");
        for (long h = hourStart(range[0].getTime()); h < range[1].getTime() + 86_400_000L && h <= System.currentTimeMillis(); h += 3600_000L) {
            xml.append("<espi:IntervalReading><espi:timePeriod><espi:duration>3600</espi:duration><espi:start>")
                .append(h / 1000).append("</espi:start></espi:timePeriod><espi:value>")
                .append(Math.round(m.reading(h) * 1000)).append("</espi:value></espi:IntervalReading>\n");
        }
        return xml.append("</espi:IntervalBlock></content></entry>\n</feed>\n").toString();
    }

    /** Whether the user likes the program. */
    private synchronized boolean likes(String user, String id) {
        return Boolean.TRUE.equals(liked.get(user + "|" + id));
    }

    private JSONObject program(String id, int index) throws JSONException {
        return new JSONObject().put("programId", id).put("title", "Ways to save " + index)
            .put("description", "Save energy with tip " + index + ".").put("imageName", "tip" + index + ".png")
            .put("energyAmount", (index * 12) + " kWh").put("priceAmount", "$" + (index * 2))
            .put("isActive", index % 2 == 1).put("likeCount", likes.getOrDefault(id, 0))
            .put("commentCount", 0).put("like", false).put("status", "Available");
    }

    private JSONObject row(Meter m, long[] p, String pattern, boolean generation) throws JSONException {
        double value = m.sum(p[0], p[1], generation);
        return new JSONObject().put("accountNumber", m.accountNumber).put("meterNumber", m.meterNumber)
            .put("readingFrom", format(p[0], pattern)).put("readingTo", format(p[1] - 1000, pattern))
            .put("readDate", format(p[0], pattern)).put("amount", round(m.sum(p[0], p[1], false) * PRICE[m.type]))
            .put("consumption", round(generation ? m.sum(p[0], p[1], false) : value)).put("tierTou", "NA")
            .put("uom", unit(m.type)).put("generation", round(m.sum(p[0], p[1], true)));
    }

    private static JSONObject month(long start, double value) throws JSONException {
        return new JSONObject().put("month", format(start, "MM")).put("year", format(start, "yyyy"))
            .put("usage", round(value)).put("estimated", false);
    }

    private static JSONObject meterJson(Meter m) throws JSONException {
        return new JSONObject().put("accountNumber", m.accountNumber).put("meterNumber", m.meterNumber)
            .put("meterId", m.meterNumber).put("meterType", m.type).put("amiMeter", m.ami);
    }

    private Meter meter(StubServer.Request r, int type) {
        Meter found = meterOf(r.param("accountNumber"), r.param("meterNumber"));
        if (found != null && found.type == type) return found;
        for (Meter m : meters(r.param("accountNumber"))) if (m.type == type) return m;
        return meters(r.param("accountNumber")).get(0);
    }

    private Meter meterOf(String account, String meterNumber) {
        for (Meter m : meters(account)) if (m.meterNumber.equals(meterNumber)) return m;
        return null;
    }

    private static double maxHour(Meter m, long from, long to) {
        double max = 0;
        for (long h = hourStart(from); h < to; h += 3600_000L) max = Math.max(max, m.reading(h));
        return max;
    }

    /** The periods of [from, to] for a periodicity: MI 15 min, H hour, D day, else months. */
    static List<long[]> periods(Date from, Date to, String periodicity) {
        List<long[]> list = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.setTime(from);
        int field;
        int step = 1;
        switch (periodicity) {
            case "MI": field = Calendar.MINUTE; step = 15; cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / 15 * 15); break;
            case "H": field = Calendar.HOUR_OF_DAY; cal.set(Calendar.MINUTE, 0); break;
            case "D": field = Calendar.DATE; cal.set(Calendar.HOUR_OF_DAY, 0); cal.set(Calendar.MINUTE, 0); break;
            default: field = Calendar.MONTH; cal.set(Calendar.DAY_OF_MONTH, 1); cal.set(Calendar.HOUR_OF_DAY, 0); cal.set(Calendar.MINUTE, 0);
        }
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long end = Math.min(to.getTime(), System.currentTimeMillis());
        while (cal.getTimeInMillis() <= end && list.size() < 5000) {
            long start = cal.getTimeInMillis();
            cal.add(field, step);
            list.add(new long[]{start, Math.min(cal.getTimeInMillis(), Math.max(end, start + 1))});
        }
        return list;
    }

    /** The request's range; without dates, the last [months] months. */
    static Date[] range(StubServer.Request r, String fromKey, String toKey, int months) {
        Date to = parse(r.param(toKey));
        if (to == null) to = new Date();
        Date from = parse(r.param(fromKey));
        if (from == null) {
            Calendar cal = startOfMonth(to);
            cal.add(Calendar.MONTH, 1 - months);
            from = cal.getTime();
        }
        String toText = r.param(toKey);
        if (toText != null && toText.length() == 10) to = new Date(to.getTime() + 86_400_000L - 1000);
        return new Date[]{from, to};
    }

    static Date parse(String text) {
        if (text == null || text.isEmpty()) return null;
        for (String pattern : new String[]{T, "yyyy-MM-dd", "MM/dd/yyyy"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException ignored) {
                // the next pattern
            }
        }
        return null;
    }

    static Calendar startOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    static int dayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    static int daysInMonth() {
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    static long hourStart(long time) {
        return time - Math.floorMod(time, 3600_000L);
    }

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    static String unit(int type) {
        return type == 1 ? "kWh" : type == 3 ? "Gal" : "Therms";
    }

    static String code(int type) {
        return type == 1 ? "E" : type == 3 ? "W" : "G";
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
