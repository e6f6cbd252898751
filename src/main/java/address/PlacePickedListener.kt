package address

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

/** Told the address search's pick: the prediction chosen and the place it names. */
fun interface PlacePickedListener {
    fun applyPlaceDetails(prediction: AutocompletePrediction, place: Place?)
}
