package app.usage2

/**
 * A utility the Green Button download can be for: its label, its name ("Power", "Gas", "Water")
 * and the meter type code of its meters ("E", "G", "W").
 */
class ServiceTypeItem(val label: String, val name: String, val meterType: String)
