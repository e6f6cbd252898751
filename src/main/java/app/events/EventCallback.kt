package app.events

import android.os.Bundle
import app.crash.BreadcrumbSource

/** Receives analytics events ([recordBreadcrumb]) once a breadcrumb log is set ([setEventReceiver]). */
interface EventCallback {
    fun recordBreadcrumb(bundle: Bundle, name: String)

    fun setEventReceiver(receiver: BreadcrumbSource)
}
