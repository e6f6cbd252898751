/*
 * Stand-in for the utility's service order API (part of the in-memory test server in this folder):
 * start, stop and transfer requests, eligibility, work dates, appointments, address search, saved
 * forms and the request tracker, answered from the state below and the request.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The service order endpoints (app.bridge.ServiceEndpoints and AddressApi, tags of
 * app.bridge.ServiceResponseParser). A premise is "active" while it has service; start needs an
 * inactive premise, stop an active one, and a premise with a submitted order takes no other.
 */
public final class ServiceEndpoints implements Endpoints {

    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    static final DateTimeFormatter ISO = DateTimeFormatter.ISO_LOCAL_DATE;

    /** A service address with its meters. */
    public static final class Premise {
        public final String number;
        public final String address1;
        public final String city;
        public final String state;
        public final String postalCode;
        public boolean active;
        /** Meter number to meter type (1 power, 2 gas, 3 water). */
        public final Map<String, Integer> meters = new LinkedHashMap<>();

        Premise(String number, String address1, String city, String state, String postalCode, boolean active) {
            this.number = number;
            this.address1 = address1;
            this.city = city;
            this.state = state;
            this.postalCode = postalCode;
            this.active = active;
        }
    }

    /** A service account, at a premise. */
    public static final class Account {
        public final String accountNumber;
        public final String customerNumber;
        public final String customerName;
        public final String premiseNumber;

        Account(String accountNumber, String customerNumber, String customerName, String premiseNumber) {
            this.accountNumber = accountNumber;
            this.customerNumber = customerNumber;
            this.customerName = customerName;
            this.premiseNumber = premiseNumber;
        }
    }

    public final Map<String, Premise> premises = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Customers with an unpaid balance: not eligible for new service. */
    public final Set<String> customersOwing = new HashSet<>();
    public final Set<LocalDate> holidays = new HashSet<>();
    /** Every order, saved or submitted, in the form the tracker lists it. */
    public final List<JSONObject> orders = new ArrayList<>();
    private int nextOrder = 1;

    public ServiceEndpoints() {
        Premise home = premise("7001001", "12 Elm Street", "Springfield", "IL", "62701", true);
        home.meters.put("E100200", 1);
        home.meters.put("G300400", 2);
        Premise flat = premise("7002002", "48 Oak Avenue", "Springfield", "IL", "62702", false);
        flat.meters.put("E500600", 1);
        Premise shop = premise("7003003", "5 Market Square", "Springfield", "IL", "62703", false);
        shop.meters.put("E700800", 1);
        shop.meters.put("W900100", 3);
        accounts.put("1000012345", new Account("1000012345", "C1001", "Dana Miller", "7001001"));
    }

    /** Adds a premise (for tests). */
    public Premise premise(String number, String address1, String city, String state, String postalCode, boolean active) {
        Premise p = new Premise(number, address1, city, state, postalCode, active);
        premises.put(number, p);
        return p;
    }

    @Override
    public void register(StubServer server) {
        server.on("GET", "/AccountManagementService/api/1/Accounts/Details/{account}", r -> {
            Account account = accounts.containsKey(r.path("account")) ? accounts.get(r.path("account")) : linked(server, r.path("account"));
            if (account == null) return StubServer.Reply.error(404, "We could not find this account.");
            Premise p = premises.get(account.premiseNumber);
            return StubServer.Reply.ok(new JSONArray().put(p == null ? accountJson(account) : accountJson(account, p)));
        });
        server.on("GET", "/AccountManagementService/api/1/Meter/premisebynumber/{premise}", r -> {
            Premise p = premises.get(r.path("premise"));
            if (p == null) return StubServer.Reply.error(404, "We could not find this premise.");
            JSONArray meters = new JSONArray();
            for (Map.Entry<String, Integer> m : p.meters.entrySet()) {
                meters.put(new JSONObject().put("meterNumber", m.getKey()).put("meterType", m.getValue())
                        .put("meterDesc", meterName(m.getValue())).put("amiMeter", m.getValue() == 1));
            }
            return StubServer.Reply.ok(meters);
        });
        server.on("POST", "/Service/api/1/Service/PremiseEligibility", r -> {
            String refusal = premiseRefusal(r.param("premiseNumber"), r.param("serviceType"));
            return StubServer.Reply.ok(new JSONObject().put("premiseEligibility", refusal == null ? "Y" : "N")
                    .put("msgText", refusal == null ? "" : refusal));
        });
        server.on("POST", "/Service/api/1/Service/CustomerEligibility", r ->
                StubServer.Reply.ok(eligibility(customerRefusal(r.param("customerNumber")))
                        .put("customerNumber", String.valueOf(r.param("customerNumber")))));
        server.on("POST", "/Service/api/1/movein/AccountEligibility", r -> {
            String refusal = customerRefusal(r.param("customerNumber"));
            if (refusal == null) refusal = premiseRefusal(r.param("premiseNumber"), r.param("action"));
            return StubServer.Reply.ok(new JSONObject().put("data", eligibility(refusal)));
        });
        server.on("POST", "/ServiceAPICustom/api/1/Service/GetWorkDates", r -> {
            Premise p = premises.get(r.param("PremiseId"));
            if (p == null) return StubServer.Reply.error(404, "We could not find this premise.");
            boolean gas = String.valueOf(r.param("ServiceType")).contains("G");
            LocalDate start = parseDate(r.param("StartDate"));
            int days = parseInt(r.param("NoOfDays"), 30);
            JSONArray dates = new JSONArray();
            for (LocalDate d : workDays(start, days)) dates.put(dateJson(d, gas, p.number));
            return StubServer.Reply.ok(new JSONObject().put("gasAppointmentNeeded", gas)
                    .put("isAmiMeter", p.meters.containsValue(1)).put("workDates", dates));
        });
        server.on("POST", "/Service/api/1/Service/GetAppointment", r -> {
            Premise p = premises.get(r.param("premiseNumber"));
            if (p == null) return StubServer.Reply.error(404, "We could not find this premise.");
            LocalDate from = parseDate(r.param("date"));
            JSONArray dates = new JSONArray();
            for (LocalDate d : workDays(from.minusDays(1), 7)) dates.put(dateJson(d, true, p.number));
            return StubServer.Reply.ok(dates);
        });
        server.on("POST", "/Service/api/1/Service/Request/Start", r -> order(r, "ST"));
        server.on("POST", "/Service/api/1/Service/Request/Stop", r -> order(r, "SP"));
        server.on("POST", "/Service/api/1/Service/Request/Transfer", r -> order(r, "T"));
        server.on("*", "/Service/api/1/Service/GetServiceOrders", r -> {
            String uuid = r.param("uuid") != null ? r.param("uuid") : r.header("uuid");
            JSONArray list = new JSONArray();
            for (JSONObject o : orders) {
                if (uuid == null || uuid.isEmpty() || uuid.equals(o.optString("uuid"))) list.put(o);
            }
            return StubServer.Reply.ok(list);
        });
        server.on("POST", "/Service/api/1/Service/SearchServiceOrder", r -> {
            JSONArray found = new JSONArray();
            for (JSONObject o : orders) {
                String building = r.param("buildingNumber");
                if (matches(o, "serviceOrderNumber", r.param("serviceOrderNumber"))
                        && matches(o, "serviceId", r.param("requestToken"))
                        && (building == null || building.isEmpty() || o.optString("serviceAddress").startsWith(building + " "))
                        && matches(o, "postalCode", r.param("zipCode"))
                        && matches(o, "lastName", r.param("lastName"))) found.put(o);
            }
            String message = found.length() == 0 ? "No service request matches these details." : "";
            return StubServer.Reply.json(200, new JSONObject()
                    .put("status", new JSONObject().put("error", false).put("code", 200).put("message", message))
                    .put("data", found));
        });
        server.on("POST", "/Service/api/1/Service/DeleteSavedForms", r -> {
            JSONObject o = find(r.param("serviceId"));
            if (o == null) return StubServer.Reply.error(404, "We could not find this saved form.");
            if (!o.optBoolean("isSavedForm")) return StubServer.Reply.error(409, "Only a saved form can be deleted.");
            orders.remove(o);
            return StubServer.Reply.ok("Saved form " + o.optString("serviceOrderNumber") + " deleted.");
        });
        server.on("*", "/Service/api/1/Service/List", r -> StubServer.Reply.ok(new JSONArray()
                .put(new JSONObject().put("moveType", "ST").put("serviceCategory", "Start Service"))
                .put(new JSONObject().put("moveType", "SP").put("serviceCategory", "Stop Service"))
                .put(new JSONObject().put("moveType", "T").put("serviceCategory", "Transfer Service"))));
        server.on("POST", "/ServiceAPICustom/api/1/Service/VerifyPerson", r -> {
            String ssn = String.valueOf(r.param("ssn")).replaceAll("\\D", "");
            if (ssn.length() != 9) return StubServer.Reply.ok(new JSONObject().put("status", "0"));
            int score = 550 + Integer.parseInt(ssn.substring(5)) % 300;
            return StubServer.Reply.ok(new JSONObject().put("status", "1")
                    .put("data", new JSONObject().put("creditScore", String.valueOf(score))));
        });
        server.on("POST", "/Service/api/1/Service/Address/Search", r -> {
            String query = String.valueOf(r.param("query")).toLowerCase(Locale.ROOT).trim();
            JSONArray found = new JSONArray();
            for (Premise p : premises.values()) {
                if (query.isEmpty() || (p.address1 + " " + p.city + " " + p.postalCode).toLowerCase(Locale.ROOT).contains(query)) {
                    String[] parts = p.address1.split(" ", 2);
                    found.put(new JSONObject().put("addressType", 0).put("address1", parts[0])
                            .put("address2", parts.length > 1 ? parts[1] : "").put("address3", "")
                            .put("city", p.city).put("state", p.state).put("postalCode", p.postalCode)
                            .put("country", "USA").put("premiseNumber", p.number)
                            .put("description", p.address1 + ", " + p.city + ", " + p.state + " " + p.postalCode));
                }
            }
            return StubServer.Reply.ok(found);
        });
    }

    /** Why service of [serviceType] ("ST" start, "SP" stop, "T" transfer) cannot be ordered at a premise, or null. */
    String premiseRefusal(String premiseNumber, String serviceType) {
        Premise p = premises.get(premiseNumber);
        if (p == null) return "We could not find this premise.";
        for (JSONObject o : orders) {
            if (!o.optBoolean("isSavedForm") && (premiseNumber.equals(o.optString("premiseNumber"))
                    || premiseNumber.equals(o.optString("moveOutPremiseNumber")))) {
                return "A service request is already pending for this premise.";
            }
        }
        if ("ST".equals(serviceType) && p.active) return "Service is already active at this premise.";
        if ("SP".equals(serviceType) && !p.active) return "There is no active service to stop at this premise.";
        return null;
    }

    String customerRefusal(String customerNumber) {
        return customerNumber != null && customersOwing.contains(customerNumber)
                ? "An unpaid balance must be paid before service can start." : null;
    }

    static JSONObject eligibility(String refusal) throws JSONException {
        return new JSONObject().put("eligibilityFlag", refusal == null ? "Y" : "N").put("message", refusal == null ? "" : refusal);
    }

    /** Saves or submits an order of [moveType]; a saved form is updated in place when its serviceId comes back. */
    StubServer.Reply order(StubServer.Request r, String moveType) throws JSONException {
        JSONObject body = r.json();
        boolean save = body.optBoolean("saveForm");
        String premise = body.optString("premiseNumber");
        if (!save) {
            String refusal = null;
            if ("T".equals(moveType)) {
                String stopPremise = body.optString("moveOutPremiseNumber");
                if (premise.equals(stopPremise)) refusal = "The new address must differ from the address where service stops.";
                else if (!premises.containsKey(stopPremise) || !premises.get(stopPremise).active) refusal = premiseRefusal(stopPremise, "SP");
                if (refusal == null) refusal = premiseRefusal(premise, "ST");
                if (refusal == null && (body.optString("moveOutDate").isEmpty() || body.optString("moveInDate").isEmpty())) {
                    refusal = "Choose the stop and start dates.";
                }
            } else {
                refusal = premiseRefusal(premise, moveType);
                String date = "ST".equals(moveType) ? body.optString("startDate") : body.optString("stopDate");
                if (refusal == null && date.isEmpty()) refusal = "Choose the service date.";
            }
            if (refusal == null) refusal = customerRefusal(body.optString("customerNumber"));
            if (refusal != null) return StubServer.Reply.error(400, refusal);
        }
        JSONObject o = find(body.optString("serviceId"));
        if (o == null || !o.optBoolean("isSavedForm")) {
            o = new JSONObject();
            String n = String.valueOf(nextOrder++);
            o.put("serviceId", "SR" + n).put("serviceOrderNumber", String.format(Locale.ROOT, "%08d", 40000000 + nextOrder));
            o.put("createdDate", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            orders.add(o);
        }
        for (String key : new String[]{"customerType", "firstName", "middleName", "customerNumber",
                "accountNumber", "premiseNumber", "moveOutPremiseNumber", "startDate", "stopDate", "moveInDate",
                "moveOutDate", "moveInTime", "moveOutTime", "moveInMeters", "moveOutMeters", "primaryPhone", "secondaryPhone", "contactId", "uuid", "mailingAddress", "paperlessFlag"}) {
            if (body.has(key)) o.put(key, body.get(key));
        }
        if (body.has("lastname")) o.put("lastName", body.optString("lastname"));
        if (body.has("primaryEmail")) o.put("emailAddress", body.optString("primaryEmail"));
        o.put("appointmentDate", first(body, "startDate", "stopDate", "moveInDate"));
        o.put("appointmentTime", first(body, "startTime", "appointmentTime", "moveInTime"));
        if (!o.has("uuid") && r.header("uuid") != null) o.put("uuid", r.header("uuid"));
        Premise p = premises.get(premise);
        if (p != null) o.put("serviceAddress", p.address1 + ", " + p.city + ", " + p.state + " " + p.postalCode).put("postalCode", p.postalCode);
        o.put("moveType", moveType).put("isSavedForm", save).put("isEditable", save);
        o.put("status", save ? "Saved" : "Submitted").put("statusCode", save ? "SAVE" : "ASGN");
        if (!save && "ST".equals(moveType)) o.put("newAccountNumber", "2" + o.optString("serviceOrderNumber"));
        return StubServer.Reply.ok(new JSONObject().put("serviceId", o.optString("serviceId"))
                .put("serviceOrderNumber", o.optString("serviceOrderNumber"))
                .put("accountNumber", o.optString("accountNumber", o.optString("newAccountNumber")))
                .put("customerNumber", o.optString("customerNumber")).put("extensions", new JSONObject()));
    }

    static String first(JSONObject body, String... keys) {
        for (String k : keys) if (!body.optString(k).isEmpty()) return body.optString(k);
        return "";
    }

    JSONObject find(String serviceId) {
        if (serviceId == null) return null;
        for (JSONObject o : orders) if (serviceId.equals(o.optString("serviceId"))) return o;
        return null;
    }

    static boolean matches(JSONObject o, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(o.optString(key));
    }

    /** The weekdays after [from], within [days] days, holidays left out. */
    List<LocalDate> workDays(LocalDate from, int days) {
        List<LocalDate> list = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            LocalDate d = from.plusDays(i);
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY && !holidays.contains(d)) list.add(d);
        }
        return list;
    }

    /** A work date with its time slots: four appointment windows when a visit is needed, else the whole day; booked ones left out. */
    JSONObject dateJson(LocalDate d, boolean visit, String premise) throws JSONException {
        String date = d.format(US);
        JSONArray slots = new JSONArray();
        String[][] windows = visit
                ? new String[][]{{"AM1", "08:00", "10:00", "8:00 AM - 10:00 AM"}, {"AM2", "10:00", "12:00", "10:00 AM - 12:00 PM"},
                        {"PM1", "13:00", "15:00", "1:00 PM - 3:00 PM"}, {"PM2", "15:00", "17:00", "3:00 PM - 5:00 PM"}}
                : new String[][]{{"DAY", "07:00", "22:00", "All Day/No Specific Time"}};
        for (String[] w : windows) {
            boolean booked = false;
            for (JSONObject o : orders) {
                if (!o.optBoolean("isSavedForm") && !premise.equals(o.optString("premiseNumber"))
                        && date.equals(o.optString("appointmentDate")) && w[0].equals(o.optString("appointmentTime"))) booked = true;
            }
            if (!booked) {
                slots.put(new JSONObject().put("slotId", w[0]).put("startTime", w[1]).put("endTime", w[2]).put("description", w[3]));
            }
        }
        return new JSONObject().put("date", date).put("timeSlots", slots);
    }

    /**
     * A user's linked account [number] (AccountEndpoints), taken in here on first use: the user's name,
     * and a premise at the account's address (its PremiseNumber) with an electric meter; null when no
     * user has linked it.
     */
    private synchronized Account linked(StubServer server, String number) {
        Map<String, List<AccountEndpoints.ServiceAccount>> byUser = server.shared("linkedAccounts", LinkedHashMap::new);
        Map<String, SignInEndpoints.User> users = server.shared("users", LinkedHashMap::new);
        for (Map.Entry<String, List<AccountEndpoints.ServiceAccount>> e : byUser.entrySet()) {
            for (AccountEndpoints.ServiceAccount a : e.getValue()) {
                if (!a.number.equals(number)) continue;
                SignInEndpoints.User user = users.get(e.getKey());
                String name = user == null ? "" : (user.firstName + " " + user.lastName).trim();
                Premise p = premises.containsKey("P" + number) ? premises.get("P" + number)
                        : premise("P" + number, a.address1, a.city, a.state, a.zip, true);
                p.meters.putIfAbsent("E" + number, 1);
                Account account = new Account(number, a.customerNumber, name, p.number);
                accounts.put(number, account);
                return account;
            }
        }
        return null;
    }

    static JSONObject accountJson(Account a) throws JSONException {
        return new JSONObject().put("accountNumber", a.accountNumber).put("customerNumber", a.customerNumber)
                .put("customerName", a.customerName).put("accountType", "1").put("paperlessFlag", 0);
    }

    JSONObject accountJson(Account a, Premise p) throws JSONException {
        return accountJson(a).put("serviceAddressVm", new JSONObject().put("address1", p.address1).put("address2", "")
                .put("city", p.city).put("state", p.state).put("country", "USA").put("postalCode", p.postalCode)
                .put("premiseNumber", p.number));
    }

    static String meterName(int type) {
        switch (type) {
            case 1: return "Electric";
            case 2: return "Gas";
            case 3: return "Water";
            default: return "Solar";
        }
    }

    static LocalDate parseDate(String s) {
        if (s == null || s.isEmpty()) return LocalDate.now();
        try {
            return s.contains("/") ? LocalDate.parse(s.substring(0, 10), US) : LocalDate.parse(s.substring(0, 10), ISO);
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
