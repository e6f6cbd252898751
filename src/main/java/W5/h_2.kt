package W5

import com.google.android.gms.maps.model.Marker
import U5.b_2

/** Told which feature of a layer was tapped. */
fun interface FeatureClickListener {
    fun O(feature: b_2?)
}

/** The markers a layer drew, each with the feature it stands for. */
class MarkerIndex {
    @JvmField
    val c: HashMap<Marker, b_2> = HashMap()
}

/** A map layer's click state: [p] hears a tapped feature, [h] maps the drawn markers to their features. */
class h_2 {
    @JvmField
    var p: FeatureClickListener? = null

    @JvmField
    val h = MarkerIndex()
}
