package app.dashboard.ui

import app.alert.model.VerificationInputItem
import contactus.FaqModulesFragment
import transaction.status.TransactionStatusSheet

/**
 * The dashboard's dispatcher: a merged class of its own whose kinds differ from
 * app.dispatch.TaskDispatcher's (whose members it shares for its other kinds). Kind 2 hears the
 * check of a notification preference row (PreferenceAdapter) and keeps the outcome on the row's
 * item, as DownloadChecker's own callback does; kind 16 controls the FAQ error sheet
 * (FaqActionHandler), whose button closes the sheet and keeps the screen open.
 */
class TaskDispatcher(target: Any?, kind: Int) : app.dispatch.TaskDispatcher(target, kind) {

    override fun onItemsChanged(list: ArrayList<*>?) {
        if (kind == 2) (target as VerificationInputItem).result = false else super.onItemsChanged(list)
    }

    override fun onItemsAdded(list: ArrayList<*>?) {
        if (kind == 2) (target as VerificationInputItem).result = true else super.onItemsAdded(list)
    }

    override fun onError(error: Throwable?, code: Int) {
        if (kind != 16) return super.onError(error, code)
        (target as FaqModulesFragment).childFragmentManager.fragments
            .filterIsInstance<TransactionStatusSheet>().forEach { it.dismiss() }
    }
}
