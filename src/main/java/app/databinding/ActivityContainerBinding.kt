package app.databinding

import android.view.LayoutInflater
import android.view.View
import com.pelnelio.scm.R

/**
 * The service module activities' screen (layout activity_app_module): a container the screen of
 * the module id goes in.
 */
class ActivityContainerBinding(val root: View) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityContainerBinding =
            ActivityContainerBinding(inflater.inflate(R.layout.activity_app_module, null, false))
    }
}
