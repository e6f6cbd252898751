package app.paymentmethod.adapter

import android.view.View

/** Shows the view. */
fun View.makeVisible() {
    visibility = View.VISIBLE
}

/** Hides the view but keeps its room in the layout (a recycled row keeps its shape). */
fun View.makeInvisible() {
    visibility = View.INVISIBLE
}
