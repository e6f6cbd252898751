/*
 * Handles results delivered to a payment-locations screen as a one-argument function whose
 * behaviour kind selects. Kind 0 receives Unit and resets the filtered list to all locations.
 * Every other kind receives a Resource; when its content is non-null, that list replaces the
 * fragment's locations and the loader is hidden. Kind 1 also answers an empty list with a snackbar
 * and the empty state.
 */
package app.callbacks

import app.result.Resource
import app.util.Utility
import app.util.AppUtils
import app.util4.StringResolver

class SearchResultCallback(
    val fragment: PaymentLocationsFragment,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        val fragment = this.fragment
        when (kind) {
            0 -> {
                value as Unit
                fragment.hideLoader()
                val list = fragment.filteredLocations
                list.clear()
                list.addAll(fragment.locations)
                // Passing true here is the only difference from the cleared-search path of
                // MultiTextWatcher kind 0, which passes false.
                fragment.showLocations(fragment.selectedLocation, true)
                fragment.updateListVisibility()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val list = (value as Resource<*>).getContent() as ArrayList<Nothing>?
                if (list != null) {
                    fragment.hideLoader()
                    val allLocations = fragment.locations
                    allLocations.clear()
                    allLocations.addAll(list)
                    if (list.isEmpty()) {
                        if (fragment.activity != null) {
                            val message = if (fragment.isNearbySearch()) {
                                fragment.getLabel(2131953048, 2131953049)
                            } else {
                                fragment.getLabel(2131954954, 2131954955)
                            }
                            val view = fragment.view
                            if (view != null) {
                                // {radius} is matched ignoring case and filled with 5, while
                                // {distanceUnit} below needs an exact match because ignoreCase is
                                // false; a template with "{DistanceUnit}" keeps that placeholder.
                                val withRadius = message.replace("{radius}", "5", true)
                                AppUtils.showSnackbar(
                                    view,
                                    withRadius.replace(
                                        "{distanceUnit}",
                                        if (Utility.getDistanceUnit().equals("mi", true)) {
                                            StringResolver.getLabel(2131953044, 2131953045)
                                        } else {
                                            fragment.getLabel(2131953040, 2131953041)
                                        },
                                        false
                                    ),
                                    -1,
                                    fragment.getString(2131956315)
                                )
                            }
                        }
                        // The empty state is shown even when the snackbar was skipped for lack of
                        // an activity or view.
                        fragment.showEmptyState()
                    } else {
                        fragment.showResults()
                    }
                }
            }
            else -> {
                // Same as kind 1 for a non-null list, except an empty list still goes to
                // showResults with no snackbar or empty state.
                @Suppress("UNCHECKED_CAST")
                val list = (value as Resource<*>).getContent() as ArrayList<Nothing>?
                if (list != null) {
                    fragment.hideLoader()
                    val allLocations = fragment.locations
                    allLocations.clear()
                    allLocations.addAll(list)
                    fragment.showResults()
                }
            }
        }
    }
}
