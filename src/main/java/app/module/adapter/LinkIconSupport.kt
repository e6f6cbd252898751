package app.module.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The external-link icon of an info-with-link row (ModuleAdapterDelegate), its tap handled by a
 * view click handler such as FormActionClickHandler: d_2.n with the tapped view handed on.
 */
fun com.bumptech.glide.d_2.n(view: Any?, data: String, label: String?, drawable: Drawable?, handler: (View) -> Unit) =
    n(view as SCMTextView, data, label, drawable) { clicked -> handler(clicked as View) }
