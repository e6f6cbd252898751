package app.common

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

/** Told the address the user picked from the places suggestions and the place it resolved to. */
interface AddressSelectionListener {
    fun fillAddressFields(item: AutocompletePrediction, place: Place)
}
