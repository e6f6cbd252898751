/*
 * Process-wide static caches and session state shared by any code that reads these fields. Many
 * fields are aliases set in the static block, so clearing one also clears its aliases: primary and
 * labelCache are sessionCache, secondary and textCache are userCache, resourceCache is
 * resultCache, and entries is entryCache. Likewise, featureNames and cachedNames are features,
 * items is roles, and metricSystemData is settings. The ConcurrentHashMaps allow concurrent
 * access; the ArrayLists and HashMaps have no synchronization of their own.
 */
package app.constants;

import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import com.pelnelio.scm.module.common.model.SCMCountry;
import com.pelnelio.scm.module.common.model.SCMState;

public abstract class CacheStore {
    public static final ConcurrentHashMap<String, String> sessionCache;
    public static final ConcurrentHashMap<String, String> userCache;
    public static final ConcurrentHashMap pathCache;
    public static final ConcurrentHashMap resultCache;
    public static final ConcurrentHashMap entryCache;
    public static final ArrayList pendingItems;
    public static String currentQuery;
    public static final ArrayList queuedItems;
    public static final ArrayList historyItems;
    public static final ArrayList recentItems;

    public static final HashMap indexMap;

    /** Label caches under the names the label loaders use: message text and alternate text. */
    public static final ConcurrentHashMap<String, String> primary;
    public static final ConcurrentHashMap<String, String> secondary;
    /** The caches a language change empties. */
    public static final ConcurrentHashMap<String, String> labelCache;
    public static final ConcurrentHashMap<String, String> textCache;
    public static final ConcurrentHashMap resourceCache;
    /** Per-account entries, emptied when the selected account changes. */
    public static final ConcurrentHashMap entries;
    public static String cacheKey;
    /** Names of the enabled features (hide/show data). */
    public static final ArrayList<String> features;
    public static final ArrayList<String> featureNames;
    public static final ArrayList<String> cachedNames;
    /** Rights of the current role, each as right name + "_" + role. */
    public static final ArrayList<String> roleRights;
    public static String currentRole;
    public static String selectedRole;
    /** Guest roles. */
    public static final ArrayList<Object> roles;
    public static final ArrayList<Object> items;
    public static final ArrayList<Object> utilityConfigs;
    /** Metric system settings by key ("1" date pattern, "2" hour format, "4" distance unit, "5" currency). */
    public static final HashMap<String, String> settings;
    public static final HashMap<String, String> metricSystemData;
    public static final ArrayList<SCMCountry> countries;
    public static final HashMap<String, ArrayList<SCMState>> statesByCountry;

    /**
     * Returns the shared list itself rather than a copy, so any change a caller makes is seen by
     * every other reader.
     */
    public static ArrayList<SCMCountry> getUserCountries() {
        return countries;
    }

    static {
        currentQuery = "";
        sessionCache = new ConcurrentHashMap<>();
        userCache = new ConcurrentHashMap<>();
        pathCache = new ConcurrentHashMap<>();
        resultCache = new ConcurrentHashMap<>();
        entryCache = new ConcurrentHashMap<>();
        pendingItems = new ArrayList<>();
        queuedItems = new ArrayList<>();
        historyItems = new ArrayList<>();
        recentItems = new ArrayList<>();
        indexMap = new HashMap<>();
        primary = sessionCache;
        secondary = userCache;
        labelCache = sessionCache;
        textCache = userCache;
        resourceCache = resultCache;
        entries = entryCache;
        cacheKey = "";
        features = new ArrayList<>();
        featureNames = features;
        cachedNames = features;
        roleRights = new ArrayList<>();
        currentRole = "";
        selectedRole = "";
        roles = new ArrayList<>();
        items = roles;
        utilityConfigs = new ArrayList<>();
        settings = new HashMap<>();
        metricSystemData = settings;
        // The country list and the states-by-country map are CountryData's own objects, so this
        // class and CountryData always see the same contents.
        countries = app.common.CountryData.countries;
        statesByCountry = app.common.CountryData.states;
        new LruCache<>(1024);
    }
}
