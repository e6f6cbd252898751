package app.util

import app.common.CountryData
import com.google.android.libraries.places.api.model.Place
import com.pelnelio.scm.module.common.model.SCMCountry

/** Helpers over a Places result of the address forms. */
object PlaceUtils {
    /**
     * The country of [place] among the countries the forms offer (CountryData.countries), matched
     * by its short code or its name; null when the place has none or it is not offered.
     */
    @JvmStatic
    fun applyPlaceCountry(place: Place?): SCMCountry? {
        val component = place?.addressComponents?.asList()?.firstOrNull { "country" in it.types } ?: return null
        return CountryData.countries.firstOrNull {
            it.countryCode.equals(component.shortName, true) || it.countryName.equals(component.name, true)
        }
    }
}
