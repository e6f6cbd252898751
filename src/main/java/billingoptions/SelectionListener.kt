package billingoptions

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

/** Hears the address chosen in an address search: the prediction tapped and its place's details. */
interface SelectionListener {
    fun onPlaceSelected(item: AutocompletePrediction, place: Place?)
}
