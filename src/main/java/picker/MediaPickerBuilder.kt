package picker

import androidx.fragment.app.Fragment
import pickerconfig.CameraConfig

/** Starts building a media picker for [fragment]: the caller fills [config] and opens the picker with it. */
class MediaPickerBuilder(val fragment: Fragment) {
    val config = CameraConfig()
}
