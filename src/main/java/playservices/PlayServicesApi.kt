package playservices

/** A call to a Play services API: [requestKey] names what is asked for. */
class PlayServicesApi(@JvmField val requestKey: String)
