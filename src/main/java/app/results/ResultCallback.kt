package app.results

import app.common.FormResultListener
import app.common.SimpleListItem

/**
 * A screen's answers of a data load: [onDataLoaded] the loaded items (also what a
 * FormResultListener delivers), [onCompleted] the flow finished, [onLinkClicked] a link of the
 * screen's text was tapped.
 */
interface ResultCallback : FormResultListener {
    fun onDataLoaded(result: List<*>)

    fun onCompleted()

    fun onLinkClicked(linkItem: SimpleListItem)

    override fun onResult(result: List<*>) = onDataLoaded(result)
}
