package app.usage

/** The utility of a meter by its type code (ListUtils.energyTypeFromCode): the meter type. */
typealias UtilityType = MeterType2
