/*
 * Stand-in for the Valrira weather SDK's data types (the SDK is not served): the parts of a weather
 * reply (ValriraDataJSON) that Gson fills. The app reads none of their fields, so they have none.
 */
package com.lannebex.valrira.model;

/** A part of a weather reply (AdvisoryIncludes). */
class AdvisoryIncludes {
}

/** A part of a weather reply (CellForecast). */
class CellForecast {
}

/** A part of a weather reply (CellTraits). */
class CellTraits {
}

/** A part of a weather reply (Current). */
class Current {
}

/** A part of a weather reply (Details). */
class Details {
}

/** A part of a weather reply (GeoPolygon). */
class GeoPolygon {
}

/** A part of a weather reply (Indice). */
class Indice {
}

/** A part of a weather reply (Moon). */
class Moon {
}

/** A part of a weather reply (ObservationData). */
class ObservationData {
}

/** A part of a weather reply (Perimeter). */
class Perimeter {
}

/** A part of a weather reply (Period). */
class Period {
}

/** A part of a weather reply (Phrase). */
class Phrase {
}

/** A part of a weather reply (Place). */
class Place {
}

/** A part of a weather reply (Profile). */
class Profile {
}

/** A part of a weather reply (RelativeTo). */
class RelativeTo {
}

/** A part of a weather reply (Report). */
class Report {
}

/** A part of a weather reply (Sun). */
class Sun {
}

/** A part of a weather reply (TimeStamp). */
class TimeStamp {
}

/** A part of a weather reply (TropicalCycloneBreakPointAlerts). */
class TropicalCycloneBreakPointAlerts {
}

/** A part of a weather reply (TropicalCycloneForecast). */
class TropicalCycloneForecast {
}

/** A part of a weather reply (TropicalCycloneLifespan). */
class TropicalCycloneLifespan {
}

/** A part of a weather reply (TropicalCyclonePosition). */
class TropicalCyclonePosition {
}

/** A part of a weather reply (TropicalCyclonePressure). */
class TropicalCyclonePressure {
}

/** A part of a weather reply (TropicalCycloneTrack). */
class TropicalCycloneTrack {
}

/** A part of a weather reply (TropicalCycloneWindspeed). */
class TropicalCycloneWindspeed {
}

/** A part of a weather reply (ValriraLocation). */
class ValriraLocation {
}
