/*
 * Receives results from activity-result launchers and uses the constructor's type to decide how to
 * read the untyped result: type 0 as a map from permission name to granted flag, and every other
 * type as an ActivityResult. For types other than 0 and 1, the result code picks the path, and the
 * returned intent is read through the Places Autocomplete API.
 */
package app.help

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.libraries.places.widget.Autocomplete
import com.pelnelio.scm.application.GlobalAccess

class ActivityResultHandler(type: Int) : ActivityResultCallback<Any?> {
    private val type: Int = type;

    override fun onActivityResult(obj: Any?) {
        when (type) {
            0 -> {
                // Only the Map type is checked at runtime because of erasure, so a result that is
                // not a map fails here with ClassCastException.
                val isAllPermissionGrant = obj as Map<String, Boolean>
                val aList = ArrayList<Boolean>(isAllPermissionGrant.size)
                for (entry in isAllPermissionGrant.entries) {
                    aList.add(entry.value)
                }
                for (isAnyTrueInList in aList) {
                    if (!isAnyTrueInList) {
                        break
                    }
                }
            }

            1 -> {
                val result = obj as ActivityResult
            }

            else -> {
                val result = obj as ActivityResult
                val activityResult = result.resultCode
                val data = result.data
                // -1 is Activity.RESULT_OK; for either handled code, a null data intent is
                // ignored.
                when (activityResult) {
                    -1 -> if (data != null) {
                        // getPlaceFromIntent reads the Place that Autocomplete put into the
                        // returned intent.
                        val place = Autocomplete.getPlaceFromIntent(data)
                        place.latLng
                        StringBuilder()
                            .append("Place: ")
                            .append(place.name)
                            .append(", ")
                            .append(place.id)
                            .append(", ")
                            .append(place.latLng)
                            .toString()
                        GlobalAccess.G!!
                    }

                    2 -> if (data != null) {
                        val status = Autocomplete.getStatusFromIntent(data).statusMessage
                        GlobalAccess.G!!
                    }
                }

            }
        }
    }
}
