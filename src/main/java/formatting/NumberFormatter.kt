package formatting

/** The two-field reader of the contract rows (KmlStyleParser.parseAppointmentInfo): combiner.HashCombiner. */
typealias NumberFormatter = combiner.HashCombiner
