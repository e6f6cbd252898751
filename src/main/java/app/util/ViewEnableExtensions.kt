package app.util

import android.view.View

/** Makes the view usable again (AppUtils.enableView as an extension). */
fun View.enableView() = enable()
