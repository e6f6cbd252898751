package insets

import android.view.View
import app.view.attach.SideApply

/** Which window insets a view takes as padding and as margin, side by side (UiHelper.setStatusBarStyle). */
class InsetsConfig {
    var padding: SideApply? = null
    var margin: SideApply? = null
    var syncedViews: ArrayList<View>? = null
}
