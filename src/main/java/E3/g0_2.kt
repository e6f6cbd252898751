package E3

/** The measurement as the event logger sees it (its log, zzj()). */
typealias g0_2 = o0_2
