package app.view

import android.view.View

/** The descendant of this view with [id], or null when the layout has none. */
fun <T : View> View.findView(id: Int): T? = findViewById(id)
