package app.attachment

import android.widget.Filter

/** A screen whose list of items can be narrowed by a typed query: [itemAdapter] filters its rows. */
interface AttachmentController {
    /** The list's adapter, whose [itemFilter] narrows the rows to a query. */
    interface ItemAdapter {
        val itemFilter: Filter
    }

    val itemAdapter: ItemAdapter
}
