package E3

/** A channel of the measurement log (one level), under the name the event logger gives its type. */
typealias O_2 = MeasurementLog.Channel
