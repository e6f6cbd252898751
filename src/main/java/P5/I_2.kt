package P5

/** A Firebase session event as the sessions logger hands it to the transport (encoded as JSON there). */
typealias I_2 = Any
