package account.model

import androidx.fragment.app.Fragment
import app.network.NetworkRequestHandler

/**
 * The module behind the dynamic form's checkbox-with-links rows and info-with-link rows
 * (app.module.adapter.ModuleAdapterDelegate kinds 1 and 2): the views of the bound row, the
 * screen that hosts the form and the listener of the info row's links.
 */
class AccountInfo2 {
    /** The checkbox row's views (checkbox, info icon, link text, disclaimer). */
    var paymentProvider: NetworkRequestHandler? = null
    var fragment: Fragment? = null
    /** The info row's link listener (an app.ui.InfoLinkListener). */
    var linkListener: Any? = null
}
