package U5

/** A drawn map feature (a layer's placemark) as the feature-click listener is handed it: its id and properties. */
open class b_2(@JvmField val id: String?, @JvmField val properties: Map<String, String>)
