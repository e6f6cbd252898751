package util

import com.google.android.libraries.places.api.model.Place

/**
 * The parts of a Places address (its address components by type): street line, city, state code
 * and name, postal code and country code; "" for a missing part or place.
 */
object PlaceUtils {
    private fun component(place: Place?, type: String, short: Boolean): String {
        val found = place?.addressComponents?.asList()?.firstOrNull { type in it.types } ?: return ""
        return (if (short) found.shortName else found.name) ?: ""
    }

    @JvmStatic
    fun getAddressLine(place: Place?): String =
        listOf(component(place, "street_number", false), component(place, "route", false))
            .filter { it.isNotEmpty() }.joinToString(" ")

    @JvmStatic
    fun getCity(place: Place?): String = component(place, "locality", false)

    @JvmStatic
    fun getStateCode(place: Place?): String = component(place, "administrative_area_level_1", true)

    @JvmStatic
    fun getStateName(place: Place?): String = component(place, "administrative_area_level_1", false)

    @JvmStatic
    fun getZipCode(place: Place?): String = component(place, "postal_code", false)

    @JvmStatic
    fun getCountry(place: Place?): String = component(place, "country", true)
}
