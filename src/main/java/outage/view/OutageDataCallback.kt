package outage.view

import app.outage2.InsideOutageData
import app.outage2.OutageCountData
import app.outage2.LatLongData
import com.pelnelio.scm.module.outage.model.OutageData

/** What the outage screen (OutageFragment) pushes to its map and list children. */
interface OutageDataCallback {
    var insideOutageData: InsideOutageData?

    fun selectTab(selectedTab: OutageTab)

    /** Redraws the inside-outage text from insideOutageData. */
    fun updateInsideOutageText()

    fun showInsideStatus(inside: InsideOutageData?)

    fun showCountData(countData: OutageCountData)

    /** Fetches the child's own data again. */
    fun refreshOutageData()
}

/** The map child's markers: shows [outages] (and the searched place) on the map. */
interface OutageMapCallback {
    fun updateMapMarkers(outages: ArrayList<OutageData>, location: LatLongData?, animate: Boolean)
}

/** Notices the outage screen shows on its map after a look-up. */
interface OutageViewModelCallback {
    /** Tells the user that the searched place is inside the served area but has no outage. */
    fun showNoticeDialog()

    /** Zooms the map in on the outage found. */
    fun showZoomInPage()
}

/** Receives the choice of the view-by sheet (ViewByDialogFragment). */
interface ViewByCallback
