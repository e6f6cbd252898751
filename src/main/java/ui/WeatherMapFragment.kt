package ui

/** The map screen with the weather radar layer: the outage map. */
typealias WeatherMapFragment = outage.view.OutageFragment3
