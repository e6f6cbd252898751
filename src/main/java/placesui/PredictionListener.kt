package placesui

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

/** Told which address suggestion was picked, with its place details when fetched. */
interface PredictionListener {
    fun onPredictionSelected(autocompletePrediction: AutocompletePrediction, place: Place?)
}
