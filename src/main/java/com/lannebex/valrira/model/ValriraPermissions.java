/*
 * Holds one permission entry per data endpoint, with maps and interactive using their own richer
 * types. getDefaults builds a filled instance without any server data. It sets map limits of 5000
 * by 5000 pixels and 15 layers, with every composite option's allow flag true. It also turns every
 * interactive flag on and builds most other entries with Permission(true).
 */
package com.lannebex.valrira.model;

@SuppressWarnings("unused")
public class ValriraPermissions {

    // ======================================================================
    // MEMBERS
    // ======================================================================

    public Permission version;

    public Permission forecasts;

    public Permission conditions;

    public Permission conditions_summary;

    public Permission observations;

    /**
     * Deprecated, but getDefaults still sets it.
     */
    @Deprecated
    public Permission observations_recent;

    public Permission observations_archive;

    public Permission observations_summary;

    public Permission airquality;

    public Permission airquality_forecasts;

    public Permission stormcells;

    public Permission stormcells_summary;

    public Permission stormreports;

    public Permission stormreports_summary;

    public Permission earthquakes;

    public Permission advisories;

    public Permission alerts;

    public Permission alerts_summary;

    public Permission convective_outlook;

    public Permission fires;

    public Permission fires_outlook;

    public Permission tides;

    public Permission tides_stations;

    public Permission places;

    public Permission places_airports;

    public Permission places_postalcodes;

    public Permission sunmoon;

    public Permission sunmoon_moonphases;

    public Permission normals;

    public Permission normals_stations;

    /**
     * Deprecated, and it is the one Permission field that getDefaults never sets, so it stays null
     * in the defaults.
     */
    @Deprecated
    public Permission records;

    public Permission tropicalcyclones;

    public Permission tropicalcyclones_archive;

    public Permission droughts_monitor;

    public Permission winter_snowdepth;

    public Permission countries;

    public Permission phrases_summary;

    public Permission indices;

    public Permission lightning;

    public Permission lightning_summary;

    public Permission lightning_threats;

    public Permission rivers;

    public Permission rivers_gauges;

    public Permission threats;

    public Permission graphics;

    public Permission stats;

    public Permission stats_hourly;

    /**
     * Maps and interactive use their own types, which carry size, layer and composite settings and
     * per-layer flags rather than a single Permission.
     */
    public MapsPermission maps;

    public InteractivePermission interactive;

    public Permission oauth2;

    public Permission oauth2_permissions;

    // ======================================================================
    // STATIC METHODS
    // ======================================================================

    public static ValriraPermissions getDefaults() {

        // Every field starts null and is filled one by one below, so a field added to the class
        // stays null in the defaults until a line is added here.
        ValriraPermissions permissions = new ValriraPermissions();

        // maps
        permissions.maps = new MapsPermission(true);
        // maxSize is not created here, so the MapsPermission(true) constructor must create it, or
        // these assignments throw NullPointerException.
        permissions.maps.maxSize.height = 5000;
        permissions.maps.maxSize.width = 5000;
        permissions.maps.maxLayers = 15;
        // Each nested option object is created before its allow flag is set; without the
        // constructor call, the next line would throw NullPointerException on a null field.
        permissions.maps.compositeOptions = new MapsPermission.CompositeOptions();
        permissions.maps.compositeOptions.opacity = new MapsPermission.CompositeOptions.Opacity();
        permissions.maps.compositeOptions.opacity.allow = true;
        permissions.maps.compositeOptions.imageFilters = new MapsPermission.CompositeOptions.ImageFilters();
        permissions.maps.compositeOptions.imageFilters.allow = true;
        permissions.maps.compositeOptions.modifiers = new MapsPermission.CompositeOptions.Modifiers();
        permissions.maps.compositeOptions.modifiers.allow = true;
        permissions.maps.compositeOptions.blendModes = new MapsPermission.CompositeOptions.BlendModes();
        permissions.maps.compositeOptions.blendModes.allow = true;

        // interactive
        permissions.interactive = new InteractivePermission();
        // InteractivePermission is built with no argument, so allow and each layer flag are set
        // one by one.
        permissions.interactive.allow = true;
        permissions.interactive.advisories = true;
        permissions.interactive.currents = true;
        permissions.interactive.nexrad = true;
        permissions.interactive.radar = true;
        permissions.interactive.satellite = true;

        // all the rest
        permissions.graphics = new Permission(true);
        permissions.airquality = new Permission(true);
        permissions.airquality_forecasts = new Permission(true);
        permissions.alerts = new Permission(true);
        permissions.advisories = new Permission(true);
        permissions.alerts_summary = new Permission(true);
        permissions.conditions = new Permission(true);
        permissions.conditions_summary = new Permission(true);
        permissions.convective_outlook = new Permission(true);
        permissions.countries = new Permission(true);
        permissions.droughts_monitor = new Permission(true);
        permissions.earthquakes = new Permission(true);
        permissions.fires = new Permission(true);
        permissions.fires_outlook = new Permission(true);
        permissions.forecasts = new Permission(true);
        permissions.indices = new Permission(true);
        permissions.lightning = new Permission(true);
        permissions.lightning_summary = new Permission(true);
        permissions.lightning_threats = new Permission(true);
        permissions.normals = new Permission(true);
        permissions.normals_stations = new Permission(true);
        permissions.observations = new Permission(true);
        permissions.observations_archive = new Permission(true);
        permissions.observations_recent = new Permission(true);
        permissions.observations_summary = new Permission(true);
        permissions.phrases_summary = new Permission(true);
        permissions.places = new Permission(true);
        permissions.places_airports = new Permission(true);
        permissions.places_postalcodes = new Permission(true);
        permissions.rivers = new Permission(true);
        permissions.rivers_gauges = new Permission(true);
        permissions.stormcells = new Permission(true);
        permissions.stormcells_summary = new Permission(true);
        permissions.stormreports = new Permission(true);
        permissions.stormreports_summary = new Permission(true);
        permissions.sunmoon = new Permission(true);
        permissions.sunmoon_moonphases = new Permission(true);
        permissions.threats = new Permission(true);
        permissions.tides = new Permission(true);
        permissions.tides_stations = new Permission(true);
        permissions.tropicalcyclones = new Permission(true);
        permissions.tropicalcyclones_archive = new Permission(true);
        permissions.version = new Permission(true);
        permissions.winter_snowdepth = new Permission(true);
        // stats and stats_hourly are the only entries built with false.
        permissions.stats = new Permission(false);
        permissions.stats_hourly = new Permission(false);
        permissions.oauth2 = new Permission(true);
        permissions.oauth2_permissions = new Permission(true);

        // A new object is built on each call, so a caller can change the result without changing
        // the defaults other callers get.
        return permissions;
    }
}
