/*
 * Builds a device risk snapshot and hands it to background upload tasks. initialize stores the
 * settings, starts one handler thread and loads the remote config from cache or a built-in default
 * while scheduling a refresh. It also collects core device data once, and collectRiskData calls it
 * with default settings when none exist yet. collectRiskData then reads system services and
 * permissions into a RiskBlobDynamicData, runs its numbered signal collectors, serializes the
 * fields to JSON, merges that JSON into the core device info and starts the upload tasks. Several
 * shared singletons (RiskSessionState, BackgroundHandler, PairingStateCache, ConfigStore) are
 * created lazily under class locks and reused across calls.
 */
package app.forms;

import settings.RiskSettings;
import runnables.ScheduledRiskTask;
import app.network.BackgroundHandler;
import logging.Logger;
import requests.RiskDataSender;
import requests.RiskDataTask;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RiskDataCollector {
    /**
     * Core device data collected by initialize, or again when RemoteConfigManager.coreDataPending
     * is set. Its sessionId and getDeviceInfo() feed every collectRiskData call, so it must be
     * non-null before that method reads it.
     */
    public CoreDataCollector coreData;
    public RiskSettings settings;
    /**
     * Remote config holder built by initialize. Its config JSON supplies conf_version and the
     * delay of the scheduled session task.
     */
    public RemoteConfigManager riskStore;
    public RiskSessionInfo riskSession;
    /**
     * Created lazily by getInstance. The public constructor can still build separate collectors
     * that do not go through it.
     */
    public static RiskDataCollector instance;
    /**
     * Created and started only on the first initialize call. Its looper backs the shared
     * BackgroundHandler.
     */
    public HandlerThread handlerThread;
    public BackgroundHandler handler;

    /**
     * Synchronized on the class so two threads calling at once cannot both see null and create two
     * collectors.
     */
    public static synchronized RiskDataCollector getInstance() {
        if (RiskDataCollector.instance == null) {
            RiskDataCollector.instance = new RiskDataCollector();
        }
        return RiskDataCollector.instance;
    }

    /**
     * Binds this collector to the process-wide PairingStateCache and ConfigStore, creating them on
     * first use. The PairingRegistry singleton is created inside the cache lock, so it exists
     * whenever the cache does.
     */
    public RiskDataCollector() {
        // Singletons compartidos, creados la primera vez que se necesitan
        PairingStateCache pairingCache;
        synchronized (PairingStateCache.class) {
            if (PairingStateCache.instance == null) {
                PairingStateCache created = new PairingStateCache();
                new ArrayList<>();
                synchronized (PairingRegistry.class) {
                    if (PairingRegistry.instance == null) {
                        PairingRegistry.instance = new PairingRegistry(0);
                    }
                }
                new HashMap<>();
                PairingStateCache.instance = created;
            }
            pairingCache = PairingStateCache.instance;
        }
        this.pairingStore = pairingCache;
        ConfigStore store;
        synchronized (ConfigStore.class) {
            if (ConfigStore.instance == null) {
                ConfigStore created = new ConfigStore();
                new JSONObject();
                new JSONArray();
                new JSONArray();
                new Timer().cancel();
                ConfigStore.instance = created;
            }
            store = ConfigStore.instance;
        }
        this.configStore = store;
    }

    /**
     * Collects a fresh dynamic snapshot, merges it into the core device info, starts the upload
     * tasks and returns a ChipViewHolder carrying the pairing id. The context argument is used
     * only when no settings exist yet; every later lookup uses the context stored in the settings.
     * The returned pairing id is null when the merged info has no pairing_id key.
     */
    public final ChipViewHolder collectRiskData(Context context) {
        String pairingId = null;
        Boolean validAdditionalData = true;
        Boolean validPayPalClientMetaData = true;

        Logger.log(0, RiskDataCollector.class, "SUBMIT method called with paypalClientMetaDataId : " + null + " , Is pass in additionalData null? : " + Boolean.toString(validAdditionalData));
        Logger.log(0, RiskDataCollector.class, "COLLECT method called with paypalClientMetaDataId : " + null + " , Is pass in additionalData null? : " + Boolean.toString(validPayPalClientMetaData));
        // Handles first use without initialize. It builds default settings (mode 1, not disabled,
        // telephony cell reads off) and initializes with them, which also sets coreData, riskStore
        // and riskSession used below.
        if (this.settings == null) {
            Logger.log(2, RiskDataCollector.class, "No MagnesSettings specified, using platform default.");
            RiskSettings defaultSettings = new RiskSettings();
            defaultSettings.appId = 19;
            defaultSettings.extra = null;
            defaultSettings.disabled = false;
            defaultSettings.context = context;
            defaultSettings.mode = 1;
            defaultSettings.useTelephony = false;
            this.settings = defaultSettings;
            initialize(defaultSettings);
        }
        // A pending flag forces core data to be gathered again. It is cleared afterwards, so the
        // next call reuses the new coreData.
        if (RemoteConfigManager.coreDataPending) {
            Logger.log(0, RiskDataCollector.class, "nc presents, collecting coreData.");
            (this.coreData = new CoreDataCollector()).collect(this.settings, this.riskSession, this.riskStore);
            RemoteConfigManager.coreDataPending = false;
        }
        final RiskBlobDynamicData blob = new RiskBlobDynamicData();
        // -1 marks each numeric field as not collected. The JSON step below turns these sentinels
        // into null, so their keys are left out.
        blob.baseStationId = -1;
        blob.cellId = -1L;
        blob.timeZoneOffset = -1;
        blob.cdmaSystemId = -1;
        blob.cdmaNetworkId = -1;
        blob.locationAreaCode = -1;
        blob.deviceUptime = -1L;
        blob.timestamp = -1L;
        blob.cid = -1L;
        blob.areaCode = -1;
        blob.cdmaBaseStationId = -1;
        blob.cdmaSystemIdCell = -1;
        blob.cdmaNetworkIdCell = -1;
        RiskSessionState sessionData;
        // The session state is one shared instance. Its pairing id starts empty and is replaced
        // only when the "s" check passes further down.
        synchronized (RiskSessionState.class) {
            if (RiskSessionState.instance == null) {
                RiskSessionState state = new RiskSessionState();
                state.pairingId = "";
                RiskSessionState.instance = state;
            }
            sessionData = RiskSessionState.instance;
        }
        blob.sessionState = sessionData;
        blob.canCollect = true;
        final RiskSettings settings2 = this.settings;
        final RiskSessionInfo riskSessionInfo = this.riskSession;
        final RemoteConfigManager remoteConfigManager = this.riskStore;
        // Requires coreData to be set; initialize guarantees this when it has run.
        final String sessionId = this.coreData.sessionId;
        final BackgroundHandler backgroundHandler = this.handler;
        Logger.log(0, RiskBlobDynamicData.class, "collecting RiskBlobDynamicData");
        blob.remoteConfig = remoteConfigManager;
        // From here on, the settings context is used, not the method argument.
        Context context2 = (Context)settings2.context;
        blob.useCellInfo = settings2.useTelephony;
        // getSystemService may return null for a service the device lacks, so each manager is
        // null-checked before use below.
        blob.telephonyManager = (TelephonyManager)context2.getSystemService(Context.TELEPHONY_SERVICE);
        blob.wifiManager = (WifiManager)context2.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        blob.locationManager = (LocationManager)context2.getSystemService(Context.LOCATION_SERVICE);
        blob.connectivityManager = (ConnectivityManager)context2.getSystemService(Context.CONNECTIVITY_SERVICE);
        blob.batteryManager = (BatteryManager)context2.getSystemService(Context.BATTERY_SERVICE);
        blob.powerManager = (PowerManager)context2.getSystemService(Context.POWER_SERVICE);
        blob.packageManager = context2.getPackageManager();
        // Fine and coarse location are tracked apart. hasLocationPermission needs only one of
        // them, while the cell reads below need the fine one.
        boolean hasFineLocationPermission = blob.hasPermission(context2, Manifest.permission.ACCESS_FINE_LOCATION);
        blob.hasLocationPermission = (blob.hasFineLocationPermission = hasFineLocationPermission);
        if (!hasFineLocationPermission && blob.hasPermission(context2, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            blob.hasLocationPermission = true;
        }
        blob.hasReadStorage = blob.hasPermission(context2, Manifest.permission.READ_EXTERNAL_STORAGE);
        blob.hasWriteStorage = blob.hasPermission(context2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        blob.hasReadPhoneState = blob.hasPermission(context2, Manifest.permission.READ_PHONE_STATE);
        blob.hasNetworkStatePermission = blob.hasPermission(context2, Manifest.permission.ACCESS_NETWORK_STATE);
        blob.hasWifiStatePermission = blob.hasPermission(context2, Manifest.permission.ACCESS_WIFI_STATE);
        blob.extraFields = null;
        // Overwrites the -1 sentinel, so timestamp is written as a number rather than omitted.
        blob.timestamp = System.currentTimeMillis();
        // optString returns an empty string when the config has no conf_version key.
        blob.confVersion = remoteConfigManager.config.optString("conf_version");
        blob.pairingId = null;
        blob.coreDataId = sessionId;
        // Replaces the null set just above with the current pairing id from DeviceInfoHelper.
        blob.pairingId = DeviceInfoHelper.getPairingId(false);
        if (blob.telephonyManager != null ) {
            // Values follow the TelephonyManager PHONE_TYPE constants: 0 is none, 1 is GSM and 2
            // is CDMA. Any other value is reported with its number, for example "unknown (3)".
            switch (blob.telephonyManager.getPhoneType()) {
                case 0: {
                    blob.phoneType = "none";
                    break;
                }
                case 2: {
                    blob.phoneType = "cdma";
                    try {
                        List<CellInfo> cellInfoList = null;
                        // Cell lists are read only when the settings enable telephony and fine
                        // location is granted. Otherwise the list stays null and the cell fields
                        // keep -1.
                        if (blob.useCellInfo && blob.hasFineLocationPermission) {
                            cellInfoList = blob.telephonyManager.getAllCellInfo();
                        }
                        if (cellInfoList != null && cellInfoList.size() != 0) {
                            // Each CDMA entry overwrites the previous one, so the last CDMA cell
                            // in the list wins.
                            for (CellInfo cellInfo : cellInfoList) {
                                if (cellInfo instanceof CellInfoCdma) {
                                    blob.cdmaBaseStationId = ((CellInfoCdma)cellInfo).getCellIdentity().getBasestationId();
                                    blob.cdmaNetworkIdCell = ((CellInfoCdma)cellInfo).getCellIdentity().getNetworkId();
                                    blob.cdmaSystemIdCell = ((CellInfoCdma)cellInfo).getCellIdentity().getSystemId();
                                }
                            }
                            break;
                        }
                        break;
                    }
                    catch (Exception e2) {
                        Logger.logError(RiskBlobDynamicData.class, e2);
                        break;
                    }
                }
                case 1: {
                    blob.phoneType = "gsm";
                    try {
                        List<CellInfo> allCellInfo = null;
                        if (blob.useCellInfo && blob.hasFineLocationPermission) {
                            allCellInfo = blob.telephonyManager.getAllCellInfo();
                        }
                        if (allCellInfo == null || allCellInfo.size() == 0) {
                            break;
                        }
                        // Under the GSM phone type, LTE, WCDMA, TD-SCDMA and NR cells are read as
                        // well. Each match overwrites areaCode and cid, so a GSM entry followed by
                        // an LTE entry leaves the LTE tac and ci.
                        for (final CellInfo cellInfo2 : allCellInfo) {
                            if (cellInfo2 instanceof CellInfoGsm) {
                                blob.areaCode = ((CellInfoGsm)cellInfo2).getCellIdentity().getLac();
                                blob.cid = ((CellInfoGsm)cellInfo2).getCellIdentity().getCid();
                            }
                            if (cellInfo2 instanceof CellInfoLte) {
                                blob.areaCode = ((CellInfoLte)cellInfo2).getCellIdentity().getTac();
                                blob.cid = ((CellInfoLte)cellInfo2).getCellIdentity().getCi();
                            }
                            if (cellInfo2 instanceof CellInfoWcdma) {
                                blob.areaCode = ((CellInfoWcdma)cellInfo2).getCellIdentity().getLac();
                                blob.cid = ((CellInfoWcdma)cellInfo2).getCellIdentity().getCid();
                            }
                            if (cellInfo2 instanceof CellInfoTdscdma) {
                                blob.areaCode = ((CellInfoTdscdma)cellInfo2).getCellIdentity().getLac();
                                blob.cid = ((CellInfoTdscdma)cellInfo2).getCellIdentity().getCid();
                            }
                            if (cellInfo2 instanceof CellInfoNr) {
                                // The NR identity needs an explicit cast, and getNci returns a
                                // long, which cid holds.
                                final CellIdentityNr cellIdentity = (CellIdentityNr) ((CellInfoNr)cellInfo2).getCellIdentity();
                                blob.areaCode = cellIdentity.getTac();
                                blob.cid = cellIdentity.getNci();
                            }
                        }
                        break;
                    }
                    catch (Exception e3) {
                        Logger.logError(RiskBlobDynamicData.class, e3);
                        break;
                    }
                }
                default: {
                    blob.phoneType = "unknown (" + blob.telephonyManager.getPhoneType() + ")";
                    break;
                }
            }
        }
        if (blob.wifiManager != null) {
            // Connection info is read only with the Wi-Fi state permission; otherwise wifiInfo is
            // null.
            blob.wifiInfo = blob.hasWifiStatePermission ? blob.wifiManager.getConnectionInfo() : null;
        }
        if (blob.connectivityManager != null && blob.hasNetworkStatePermission) {
            blob.connectivityManager.getActiveNetworkInfo();
        }
        boolean hasCarrierPrivileges;
        // Carrier privileges count as present when the privileged phone-state permission is
        // granted or the telephony manager reports them. With no telephony manager, only the
        // permission counts.
        if (!blob.hasPermission(context2, "android.permission.READ_PRIVILEGED_PHONE_STATE") && (blob.telephonyManager == null || !blob.telephonyManager.hasCarrierPrivileges())) {
            hasCarrierPrivileges = false;
        }
        else {
            hasCarrierPrivileges = true;
        }
        blob.hasCarrierPrivileges = hasCarrierPrivileges;
        // The shared session state is rebound to this call's handler, config and settings. Its
        // event list is reset, so events from an earlier call are dropped.
        sessionData.handler = backgroundHandler;
        sessionData.remoteConfig = remoteConfigManager;
        sessionData.settings = settings2;
        sessionData.events = new JSONArray();
        // Each number selects one signal handled inside collectSignal with the same settings. The
        // list is fixed and runs in this order.
        blob.collectSignal(82, settings2);
        blob.collectSignal(81, settings2);
        blob.collectSignal(16, settings2);
        blob.collectSignal(21, settings2);
        blob.collectSignal(75, settings2);
        blob.collectSignal(23, settings2);
        blob.collectSignal(27, settings2);
        blob.collectSignal(28, settings2);
        blob.collectSignal(56, settings2);
        blob.collectSignal(72, settings2);
        blob.collectSignal(42, settings2);
        blob.collectSignal(43, settings2);
        blob.collectSignal(45, settings2);
        blob.collectSignal(53, settings2);
        blob.collectSignal(80, settings2);
        blob.collectSignal(71, settings2);
        blob.collectSignal(4, settings2);
        blob.collectSignal(57, settings2);
        blob.collectSignal(58, settings2);
        blob.collectSignal(6, settings2);
        blob.collectSignal(30, settings2);
        blob.collectSignal(29, settings2);
        blob.collectSignal(13, settings2);
        blob.collectSignal(68, settings2);
        blob.collectSignal(49, settings2);
        blob.collectSignal(84, settings2);
        blob.collectSignal(5, settings2);
        blob.collectSignal(48, settings2);
        blob.collectSignal(11, settings2);
        blob.collectSignal(85, settings2);
        blob.collectSignal(46, settings2);
        blob.collectSignal(79, settings2);
        blob.collectSignal(87, settings2);
        blob.collectSignal(98, settings2);
        blob.collectSignal(99, settings2);
        // Reset before the checks below; whatever value it holds after them is written out as "t".
        DeviceInfoHelper.sessionTag = false;
        // Only when collection is allowed and the "s" check passes does the session state take
        // this blob's pairing id and sensor payload, load three more signals and schedule its
        // delayed task.
        if (blob.canCollect && blob.shouldCollect(riskSessionInfo, settings2.appId, DeviceInfoHelper.deviceTag, "s", context2)) {
            final String pairingId2 = blob.pairingId;
            final JSONObject sensorData = blob.sensorData;
            sessionData.pairingId = pairingId2;
            sessionData.payload = sensorData;
            sessionData.loadSignal(96, settings2);
            sessionData.loadSignal(97, settings2);
            sessionData.loadSignal(102, settings2);
            final ScheduledExecutorService executor2 = Executors.newSingleThreadScheduledExecutor();
            final RiskSessionState sd = sessionData;
            // The delay comes from config key "s" in seconds, or 5 when absent. For example, a
            // config with "s": 10 runs the task ten seconds later on the executor's single thread.
            executor2.schedule(new ScheduledRiskTask(sd, sensorData, 28, false), (long)sd.remoteConfig.config.optInt("s", 5), TimeUnit.SECONDS);
            // shutdown accepts no new tasks but, under the default policy of a scheduled executor,
            // still runs the delayed task already queued, then lets the thread end.
            executor2.shutdown();
        }
        // A second check with "hw" gates four further signals, independent of the "s" result.
        if (blob.shouldCollect(riskSessionInfo, settings2.appId, DeviceInfoHelper.deviceTag, "hw", context2)) {
            blob.collectSignal(89, settings2);
            blob.collectSignal(92, settings2);
            blob.collectSignal(93, settings2);
            blob.collectSignal(91, settings2);
        }
        Logger.log(0, RiskBlobDynamicData.class, "finishing RiskBlobDynamicData");
        // Fields are written in this order. A sentinel or null value is passed as null, which
        // makes JSONObject drop the key; for example, baseStationId -1 leaves base_station_id
        // absent.
        JSONObject json = new JSONObject();
        try {
            json.put("pairing_id", (Object)blob.pairingId);
            json.put("base_station_id", blob.baseStationId == -1 ? null : blob.baseStationId);
            json.put("bssid", (Object)blob.bssid);
            json.put("bssid_array", blob.bssidArray == null ? null : new JSONArray(blob.bssidArray));
            json.put("cell_id", blob.cellId == -1L ? null : blob.cellId);
            json.put("conn_type", (Object)blob.connType);
            json.put("conf_version", (Object)blob.confVersion);
            json.put("dmo", (Object)blob.dmoFlag);
            json.put("device_id", (Object)blob.deviceId);
            json.put("dc_id", (Object)blob.dcId);
            json.put("device_uptime", blob.deviceUptime == -1L ? null : blob.deviceUptime);
            json.put("ip_addrs", (Object)blob.ipAddrs);
            json.put("ip_addresses", blob.ipAddresses == null ? null : new JSONArray(blob.ipAddresses));
            json.put("known_apps", blob.knownApps == null ? null : new JSONArray(blob.knownApps));
            json.put("locale_country", (Object)blob.localeCountry);
            json.put("locale_lang", (Object)blob.localeLang);
            json.put("location", RiskBlobDynamicData.locationToJson(blob.location));
            json.put("location_area_code", blob.locationAreaCode == -1 ? null : blob.locationAreaCode);
            json.put("phone_type", (Object)blob.phoneType);
            json.put("risk_comp_session_id", (Object)blob.riskCompSessionId);
            json.put("roaming", (Object)blob.roaming);
            json.put("sim_operator_name", (Object)blob.simOperatorName);
            json.put("sim_serial_number", (Object)blob.simSerialNumber);
            json.put("ssid", (Object)blob.ssid);
            json.put("cdma_network_id", blob.cdmaNetworkId == -1 ? null : blob.cdmaNetworkId);
            json.put("cdma_system_id", blob.cdmaSystemId == -1 ? null : blob.cdmaSystemId);
            json.put("subscriber_id", (Object)blob.subscriberId);
            json.put("timestamp", blob.timestamp == -1L ? null : blob.timestamp);
            json.put("tz_name", (Object)blob.tzName);
            json.put("ds", (Object)blob.dataSource);
            json.put("tz", blob.timeZoneOffset == -1 ? null : blob.timeZoneOffset);
            json.put("network_operator", (Object)blob.networkOperator);
            json.put("serial_number", (Object)blob.serialNumber);
            json.put("VPN_setting", (Object)blob.vpnSetting);
            json.put("proxy_setting", (Object)blob.proxySetting);
            json.put("c", (Object)blob.clientInfo);
            json.put("mg_id", (Object)blob.mgId);
            json.put("pl", (Object)blob.platform);
            json.put("battery", (Object)blob.battery);
            json.put("memory", (Object)blob.memory);
            json.put("disk", (Object)blob.disk);
            json.put("screen", (Object)blob.screen);
            json.put("sr", (Object)blob.sensorData);
            json.put("t", DeviceInfoHelper.sessionTag);
            // Extra fields go in last, so one with a standard key name replaces that value. An
            // entry that fails to be stored is logged and skipped without stopping the rest.
            final Map<String, Object> extraFields = blob.extraFields;
            if (extraFields != null) {
                for (final Map.Entry<String, Object> entry : extraFields.entrySet()) {

                    try {
                        json.put( entry.getKey(), entry.getValue() );
                    }
                    catch (final Exception e4) {
                        Logger.logError(RiskBlobDynamicData.class, e4);
                    }
                }
            }
        }
        catch (final Exception e5) {
            Logger.logError(RiskBlobDynamicData.class, e5);
        }
        // Merges the snapshot into the core device info in place. Nested objects are combined key
        // by key, and any other value replaces the old one.
        final JSONObject deviceInfo = this.coreData.getDeviceInfo();
        Iterator<String> keys = json.keys();
        try {
            while (keys.hasNext()) {
                final String next = keys.next();
                Object val1 = deviceInfo.opt(next);
                Object object;
                // Example: device info {"screen":{"w":1}} and snapshot {"screen":{"h":2}} give
                // {"screen":{"w":1,"h":2}}, while a plain value such as ssid just overwrites.
                if (val1 != null && val1 instanceof JSONObject) {
                    // getJSONObject throws when the snapshot value at this key is not an object.
                    // The catch below then ends the merge for every remaining key.
                    final JSONObject jsonObject = json.getJSONObject(next);
                    final Iterator<String> keys2 = jsonObject.keys();
                    while (keys2.hasNext()) {
                        final String next2 = keys2.next();
                        ((JSONObject)val1).put(next2, jsonObject.get(next2));
                    }
                    object = val1;
                }
                else {
                    object = json.get(next);
                }
                deviceInfo.put(next, object);
            }
        }
        catch (JSONException e) {
            Logger.logError(CoreDataCollector.class, e);
        }
        try {
            Logger.log(0, RiskDataCollector.class, "Device Info JSONObject : " + deviceInfo.toString(2));
            // getString throws when the merged info has no pairing_id, for example after a null
            // pairing id was dropped. The holder then keeps a null pairing id.
            pairingId = deviceInfo.getString("pairing_id");
        }
        catch (final JSONException e6) {
            Logger.logError(RiskDataCollector.class, e6);
        }
        final ChipViewHolder paypalRiskData = new ChipViewHolder(0);
        paypalRiskData.pairingId = pairingId;
        // The merged info is always handed to RiskDataSender, even when the settings are disabled.
        final RiskDataSender store = new RiskDataSender(2, deviceInfo, false, this.settings, this.handler);
        store.execute();
        final RiskSettings settings3;
        // A second task with the same info runs only for enabled settings in mode 1, which the
        // default settings use.
        if (!(settings3 = this.settings).disabled) {
            if (settings3.mode == 1) {
                final RiskDataTask fetch = new RiskDataTask(3, settings3, this.handler, deviceInfo);
                fetch.execute();
            }
        }
        return paypalRiskData;
    }

    /**
     * Stores the settings and prepares what collectRiskData reads: the handler, the remote config,
     * a new session info and the core data. Calling it again replaces the settings, config and
     * session but keeps the thread and the core data.
     */
    public final void initialize(RiskSettings riskSettings) {
        this.settings = riskSettings;
        // Only the first call starts a thread; later calls reuse this.handler.
        if (this.handlerThread == null) {
            (this.handlerThread = new HandlerThread("MagnesHandlerThread")).start();
            Looper looper = this.handlerThread.getLooper();
            BackgroundHandler sharedHandler;
            synchronized (BackgroundHandler.class) {
                // The BackgroundHandler is process-wide. The first collector to get here binds it
                // to its looper and is held only through a weak reference, so the handler does not
                // keep that collector alive.
                if (BackgroundHandler.instance == null) {
                    BackgroundHandler instance = new BackgroundHandler(looper);
                    instance.collectorRef = new WeakReference<>(this);
                    BackgroundHandler.instance = instance;
                }
                sharedHandler = BackgroundHandler.instance;
            }
            this.handler = sharedHandler;
        }
        final Object lock = RemoteConfigManager.lock;
        final BackgroundHandler backgroundHandler = this.handler;
        RemoteConfigManager remoteConfigManager = new RemoteConfigManager();
        Context context = (Context) riskSettings.context;
        JSONObject config;
        try {
            // A cached config is used when present and of a supported version; otherwise the
            // built-in default below is used.
            config = ConfigCache.loadCached(context, "REMOTE_CONFIG");
            if (config != null) {
                String optString = config.optString("conf_version", "");
                if (RemoteConfigManager.isVersionSupported(optString)) {
                    // The cache timestamp is parsed as a long. A non-numeric value throws and
                    // falls through to the catch, which discards the cached config.
                    boolean expired = ConfigCache.isExpired(config, Long.parseLong(remoteConfigManager.getCacheTimestamp(context, "REMOTE_CONFIG")), 2);
                    if (expired) {
                        // An expired but supported config is still used now, while a refresh task
                        // is started.
                        RiskDataTask fetch = new RiskDataTask(6, riskSettings, backgroundHandler, null);
                        fetch.execute();
                    }
                    Logger.log(0, RemoteConfigManager.class, "Using cached currentConfig due to isRemoteConfigDisabled : false or isConfigExpired : " + expired);
                } else {
                    // An unsupported version is removed from the cache so it is not read again.
                    ConfigCache.clearCached(context);
                    config = null;
                }
            } else {
                // With no cached config, a fetch task is started and the default is used for now.
                RiskDataTask fetch = new RiskDataTask(6, riskSettings, backgroundHandler, null);
                fetch.execute();
            }
        }
        catch (Exception e2) {
            Logger.logError(RemoteConfigManager.class, e2);
            config = null;
        }
        // Fallback when nothing usable was cached or loading failed. It holds the three keys
        // conf_version, conf_refresh_time_interval and endpoint_url.
        if (config == null) {
            Logger.log(0, RemoteConfigManager.class, "entering getDefaultRemoteConfig");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("conf_version", (Object)"5.0");
                jsonObject.put("conf_refresh_time_interval", 86400);
                jsonObject.put("endpoint_url", (Object)"https://c.paypal.com/r/v1/device/client-metadata");
            }
            catch (JSONException e3) {
                Logger.logError(RemoteConfigManager.class, e3);
            }
            config = jsonObject;
        }
        // The chosen config is applied to RemoteConfigManager's static state and also kept on this
        // instance, which collectRiskData reads through riskStore.
        RemoteConfigManager.applyConfig(config);
        remoteConfigManager.config = config;
        try {
            Logger.log(0, RemoteConfigManager.class, config.toString(2));
        }
        catch (JSONException e4) {
            Logger.logError(RemoteConfigManager.class, e4);
        }
        this.riskStore = remoteConfigManager;

        final BackgroundHandler backgroundHandler2 = this.handler;
        // A new session info is created on every initialize, bound to the current handler.
        this.riskSession = new RiskSessionInfo(riskSettings, backgroundHandler2);
        // Core data is collected only once per collector, so a later initialize with other
        // settings does not gather it again.
        if (this.coreData == null) {
            (this.coreData = new CoreDataCollector()).collect(riskSettings, this.riskSession, this.riskStore);
        }
    }


    /**
     * Shared cache obtained in the constructor from the PairingStateCache singleton.
     */
    public final PairingStateCache pairingStore;

    /**
     * Shared store obtained in the constructor from the ConfigStore singleton.
     */
    public final ConfigStore configStore;
}
