/*
 * Stand-in for the utility's configuration API (https://api-prod.example/configurationapi/ and the
 * guest roles of the guest user service): the start's requests. Part of the stand-in server in
 * this folder; it answers from the in-memory state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The start's endpoints (tags GET_CONFIG_LAST_UPDATE, GET_CONFIG_GET_FEATURES,
 * GET_METRIC_SYSTEM_SETTING, GET_UTILITY_INFO, GET_MAINTENANCE_TAG, GET_ROLE_RIGHTS,
 * GET_GUEST_ROLES, GET_APP_CONFIG, GET_MULTILINGUAL_TAG), in the JSON form the app's parsers read
 * (app/bridge/JsonResultBridge cases 8-14, app/parcel/ParcelUtils.parseMessages).
 */
public final class ConfigEndpoints implements Endpoints {
    static final String BASE = "/configurationapi/api/1/Configuration/";

    /** A feature switch (table HideShowData). */
    public static final class Feature {
        final int id;
        final String name;
        boolean enabled;

        Feature(int id, String name, boolean enabled) {
            this.id = id;
            this.name = name;
            this.enabled = enabled;
        }
    }

    /** A maintenance window (table MaintenanceTable). */
    public static final class Maintenance {
        final int utilityId;
        final Date start;
        final Date end;
        final String detail;
        final String languageCode;

        Maintenance(int utilityId, Date start, Date end, String detail, String languageCode) {
            this.utilityId = utilityId;
            this.start = start;
            this.end = end;
            this.detail = detail;
            this.languageCode = languageCode;
        }
    }

    final List<Feature> features = new ArrayList<>();
    final List<String[]> metricSettings = new ArrayList<>();
    final Map<Integer, String[]> utilities = new LinkedHashMap<>();
    final List<Maintenance> maintenance = new ArrayList<>();
    final Map<String, List<String>> rightsByRole = new LinkedHashMap<>();
    final Map<Integer, String> guestRoles = new LinkedHashMap<>();
    final List<String[]> appConfig = new ArrayList<>();
    final List<String[]> messages = new ArrayList<>();
    /** When each kind of data last changed, by kind: roles, features, multilingual. */
    final Map<String, Date> lastChange = new LinkedHashMap<>();

    public ConfigEndpoints() {
        Date now = new Date();
        // The modules and the parts of them that the app checks (FormDataUtils.containsCachedValue,
        // ParcelUtils.containsCachedName and the isFeatureEnabled / isModuleEnabled forms).
        String[] featureNames = {"Billing", "Usage", "Outage", "Messages", "ContactUs", "Efficiency",
                "ServiceRequest", "GuestUsers", "GreenButton", "Feedback", "Dashboard", "Dashboard.Banner.View",
                "Dashboard.QuickLinks.View", "MyAccount", "MyAccount.MarketingPreference", "MyAccount.Profile.DeleteAccount",
                "MyAccount.Profile.DownloadMyData", "MyAccount.QuiteHours", "MyAccount.ServiceAccounts.LinkAccount",
                "MyAccount.Settings.Language", "MyAccount.Settings.PaperlessBill", "Billing.BillingQueries",
                "Billing.BudgetMyBill", "Billing.CARE/LIRA.View", "Billing.CurrentBill.ViewDetails", "Billing.History",
                "Billing.MakeAPayment.ScheduleAndCancelAPayment", "Billing.PayBill", "Billing.Payment.SchedulePayment",
                "Billing.PaymentExtension", "Billing.PaymentLocation", "Billing.PaymentLocation.View", "Billing.ViewBill",
                "Compare", "Retail.IsGreenButton", "Outages", "Outages.Map.View", "Outages.Map.Search",
                "Outages.OutageList.View", "Notification", "Notification.Saved", "Notification.Sent", "Notification.Trash",
                "Account.ManageUsers.AddAccess", "Account.NotificationPreferences.Edit", "Account.PaymentMethod.Add",
                "Services", "ConnectMe", "Efficiency.Like", "FootPrint"};
        for (int i = 0; i < featureNames.length; i++) features.add(new Feature(i + 1, featureNames[i], true));
        // The app reads them by configId: 1 date pattern, 2 hour format, 4 distance unit, 5 currency.
        metricSettings.add(new String[]{"1", "DateFormat", "MM/dd/yyyy", "MM/dd/yyyy", "Date", "12/31/2024"});
        metricSettings.add(new String[]{"2", "TimeFormat", "12 Hour", "hh:mm a", "Time", "01:30 PM"});
        metricSettings.add(new String[]{"4", "DistanceUnit", "mi", "#,##0.#", "Distance", "1.5 mi"});
        metricSettings.add(new String[]{"5", "Currency", "$", "$#,##0.00", "Currency", "$1,234.56"});
        utilities.put(1, new String[]{"City Utilities", "support@utility.example", "(555) 010-0100"});
        String[] rights = {"Account.ManageUsers.AddAccess", "Account.NotificationPreferences.Edit",
                "Account.PaymentMethod.Add", "Billing.CARE/LIRA.View", "Billing.CurrentBill.ViewDetails",
                "Billing.MakeAPayment.ScheduleAndCancelAPayment", "Billing.Payment.SchedulePayment",
                "Billing.Payment.DeleteAutoPay", "Billing.Payment.EditAutoPay", "Billing.PaymentLocation.View",
                "Dashboard.Banner.View", "Dashboard.QuickLinks.View", "MyAccount.Settings.Language",
                "MyAccount.Settings.PaperlessBill", "Notification.Saved", "Notification.Sent",
                "Notification.Trash", "Outages.Map.Search",
                // The rights that the app checks (FormDataUtils.hasRolePermission, checkRolePermission, hasPermission).
                "Account.AccountOverview.EditBillFormat", "Account.MailingAddress.View",
                "Account.NotificationPreferences.ViewQuiteHours", "Account.NotificationPreferences.EditQuiteHours",
                "Account.PaymentMethod.Delete", "Account.PaymentMethod.SetDefault", "Account.Profile.Edit",
                "Account.Profile.EditEmailAddress", "Account.Profile.EditPrimaryPhone", "Account.Profile.EditSecondaryPhone",
                "Account.ServiceAccount.EditMailingAddress", "Account.ServiceAccount.EditNickName",
                "Account.ServiceAccount.LinkAccount", "Billing.BillHistory.View", "Billing.CurrentBill.View",
                "Billing.Installment.Modify", "Billing.Installment.View", "Billing.LevelPay.Modify", "Billing.LevelPay.View",
                "Billing.Paperless.Edit", "Billing.Paperless.View", "Billing.Payment.ViewAutoPay",
                "Billing.PaymentExtension.Modify", "Billing.PaymentExtension.View", "Billing.PaymentHistory.View",
                "Billing.Text2Pay.View", "Compare", "Usage", "Dashboard.AutoPay.Edit", "Dashboard.PayBill.View",
                "Dashboard.ViewBill.View"};
        List<String> owner = new ArrayList<>();
        List<String> viewer = new ArrayList<>();
        for (String r : rights) {
            owner.add(r);
            if (r.endsWith(".View") || r.startsWith("Notification.") || r.equals("Outages.Map.Search")) viewer.add(r);
        }
        guestRoles.put(1, "Full Access");
        guestRoles.put(2, "View Only");
        // Under the role names that the accounts carry (accountRole): their owner's, and a guest's role.
        rightsByRole.put("Owner", owner);
        rightsByRole.put(guestRoles.get(1), new ArrayList<>(owner));
        rightsByRole.put(guestRoles.get(2), viewer);
        appConfig.add(new String[]{"1", "Login", "PasswordMinLength", "8"});
        appConfig.add(new String[]{"1", "Payment", "MinAmount", "1.00"});
        appConfig.add(new String[]{"1", "Payment", "MaxAmount", "9999.99"});
        messages.add(new String[]{"UTILITY_NAME", "EN_US", "City Utilities", "Common", ""});
        messages.add(new String[]{"UTILITY_NAME", "ES_MX", "Servicios de la Ciudad", "Common", ""});
        // The payment locations list's labels (module Billing, sub-module PaymentLocation): its hours heading
        // and info link, signed in and signed out.
        for (String key : new String[]{"supplier_plan_txt_store_locatorhours", "supplier_plan_txt_storelocation"})
            messages.add(new String[]{key, "EN_US", "Hours", "Billing", "PaymentLocation"});
        for (String key : new String[]{"supplier_plan_payopt_btn_viewinfo", "supplier_payopt_btn_selectloc_uc"})
            messages.add(new String[]{key, "EN_US", "View info", "Billing", "PaymentLocation"});
        lastChange.put("roles", now);
        lastChange.put("features", now);
        lastChange.put("multilingual", now);
    }

    /** Turns a feature on or off; the next GET_CONFIG_LAST_UPDATE reports the change. */
    public void setFeature(String name, boolean enabled) {
        for (Feature f : features) {
            if (f.name.equals(name)) f.enabled = enabled;
        }
        lastChange.put("features", new Date());
    }

    /** Schedules a maintenance window from [start] to [end] with its message. */
    public void addMaintenance(int utilityId, Date start, Date end, String detail, String languageCode) {
        maintenance.add(new Maintenance(utilityId, start, end, detail, languageCode));
    }

    /** Gives [role] the right [rightName]; the next GET_CONFIG_LAST_UPDATE reports the change. */
    public void grant(String role, String rightName) {
        rightsByRole.computeIfAbsent(role, k -> new ArrayList<>()).add(rightName);
        lastChange.put("roles", new Date());
    }

    @Override
    public void register(StubServer server) {
        server.on("GET", BASE + "LastUpdate", r -> StubServer.Reply.ok(lastUpdate()));
        server.on("*", BASE + "Feature", r -> StubServer.Reply.ok(features(intParam(r, "featureId", 0))));
        server.on("GET", BASE + "MatricSystemSettings", r -> StubServer.Reply.ok(metricSettings()));
        server.on("*", BASE + "UtilityInfo", r -> {
            // The app sends the id under "utitlityId", as spelled in SplashActivity.
            int id = intParam(r, "utitlityId", intParam(r, "utilityId", 0));
            return StubServer.Reply.ok(utilityInfo(id));
        });
        server.on("GET", BASE + "SystemMaintainance/{language}", r -> StubServer.Reply.ok(maintenance(r.path("language"))));
        server.on("GET", BASE + "RoleRights/{userId}", r -> {
            // The rights of each role that the user's accounts carry.
            Set<String> roles = new LinkedHashSet<>();
            for (AccountEndpoints.ServiceAccount a : server.endpoints(AccountEndpoints.class).accounts(r.path("userId"))) roles.add(a.role);
            return StubServer.Reply.ok(roleRights(roles));
        });
        server.on("*", BASE + "AppConfig", r -> StubServer.Reply.ok(appConfig(intParam(r, "utilityId", 0))));
        // The labels come as a bare array (UserDataProvider reads GET_MULTILINGUAL_TAG without the envelope).
        server.on("*", BASE + "Multilingual", r -> StubServer.Reply.json(200, messages(r.param("m"), r.param("sm"), r.param("language"))));
        server.on("GET", BASE + "Languages", r -> StubServer.Reply.ok(languages()));
        server.on("GET", "/GuestUserService/api/1/GuestUsers/Roles", r -> StubServer.Reply.ok(guestRoles()));
    }

    private static int intParam(StubServer.Request r, String name, int fallback) {
        String v = r.param(name);
        if (v == null) return fallback;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String stamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    JSONObject lastUpdate() throws JSONException {
        return new JSONObject()
                .put("roleLastUpdate", stamp(lastChange.get("roles")))
                .put("featureLastUpdate", stamp(lastChange.get("features")))
                .put("multilingualLastUpdate", stamp(lastChange.get("multilingual")));
    }

    JSONArray features(int featureId) throws JSONException {
        JSONArray out = new JSONArray();
        for (Feature f : features) {
            if (!f.enabled || (featureId != 0 && f.id != featureId)) continue;
            out.put(new JSONObject().put("featureId", f.id).put("featureName", f.name).put("status", true));
        }
        return out;
    }

    JSONArray metricSettings() throws JSONException {
        JSONArray out = new JSONArray();
        for (String[] m : metricSettings) {
            out.put(new JSONObject().put("configId", m[0]).put("Key", m[1]).put("Value", m[2])
                    .put("format", m[3]).put("type", m[4]).put("sampleData", m[5]));
        }
        return out;
    }

    JSONArray utilityInfo(int utilityId) throws JSONException {
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, String[]> u : utilities.entrySet()) {
            if (utilityId != 0 && u.getKey() != utilityId) continue;
            out.put(new JSONObject().put("utilityId", u.getKey()).put("companyName", u.getValue()[0])
                    .put("emailAddress", u.getValue()[1]).put("supportPhoneNumber", u.getValue()[2]));
        }
        return out;
    }

    /** The maintenance windows in [language] that have not ended yet; status true while one is running. */
    JSONArray maintenance(String language) throws JSONException {
        JSONArray out = new JSONArray();
        Date now = new Date();
        for (Maintenance m : maintenance) {
            if (!m.languageCode.equalsIgnoreCase(language) || m.end.before(now)) continue;
            // Keys as com.bumptech.glide.d_2.o reads them ("maintainance" as the API spells it).
            out.put(new JSONObject().put("utilityId", m.utilityId).put("experienceId", 1).put("updatedBy", 1)
                    .put("maintainanceStartDate", stamp(m.start)).put("maintainanceEndDate", stamp(m.end))
                    .put("lastUpdated", stamp(m.start)).put("message", m.detail).put("status", !m.start.after(now)));
        }
        return out;
    }

    JSONArray roleRights(Set<String> roles) throws JSONException {
        JSONArray out = new JSONArray();
        for (String role : roles) {
            for (String right : rightsByRole.getOrDefault(role, new ArrayList<>())) {
                out.put(new JSONObject().put("roleName", role).put("rightName", right));
            }
        }
        return out;
    }

    JSONArray guestRoles() throws JSONException {
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, String> g : guestRoles.entrySet()) {
            out.put(new JSONObject().put("roleId", g.getKey()).put("roleName", g.getValue()));
        }
        return out;
    }

    JSONArray appConfig(int utilityId) throws JSONException {
        JSONArray out = new JSONArray();
        for (String[] c : appConfig) {
            if (utilityId != 0 && Integer.parseInt(c[0]) != utilityId) continue;
            out.put(new JSONObject().put("utilityId", Integer.parseInt(c[0])).put("module", c[1])
                    .put("configKey", c[2]).put("configValue", c[3]));
        }
        return out;
    }

    /** The languages of the labels (GET_LANGUAGE_TAG): [{language, languageCode}]. */
    JSONArray languages() throws JSONException {
        return new JSONArray()
                .put(new JSONObject().put("language", "English").put("languageCode", "EN_US"))
                .put(new JSONObject().put("language", "Espa\u00f1ol").put("languageCode", "ES_MX"));
    }

    /** The labels of module [m] (and sub-module [sm] when given) in [language]. */
    JSONArray messages(String m, String sm, String language) throws JSONException {
        JSONArray out = new JSONArray();
        for (String[] msg : messages) {
            if (language != null && !msg[1].equalsIgnoreCase(language)) continue;
            if (m != null && !msg[3].equalsIgnoreCase(m)) continue;
            if (sm != null && !sm.isEmpty() && !msg[4].equalsIgnoreCase(sm)) continue;
            out.put(new JSONObject().put("ControlCode", msg[0]).put("LanguageCode", msg[1])
                    .put("MessageData", msg[2]).put("MessageType", 1).put("ModuleName", msg[3])
                    .put("SubModuleName", msg[4]).put("AlternateText", ""));
        }
        return out;
    }
}
