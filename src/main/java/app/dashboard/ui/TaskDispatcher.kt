package app.dashboard.ui

import android.view.View
import app.account.password.DispatchClickListener
import app.alert.model.VerificationInputItem
import app.events.CalendarEvent
import app.textinput.CardItem
import contactus.FaqModulesFragment
import model2.DemandResponseItem
import transaction.status.TransactionStatusSheet

/**
 * The dashboard's dispatcher: a merged class of its own whose kinds differ from
 * app.dispatch.TaskDispatcher's (whose members it shares for its other kinds). Kind 2 hears the
 * check of a notification preference row (PreferenceAdapter) and keeps the outcome on the row's
 * item, as DownloadChecker's own callback does; kind 16 controls the FAQ error sheet
 * (FaqActionHandler), whose button closes the sheet and keeps the screen open; kind 27 hears a tap on a
 * demand response row (DemandResponseListFragment's list, the row's tag its card) and opens the event's
 * details as DispatchClickListener kind 10 does, the row's title and date in the detail's text fields.
 */
class TaskDispatcher(target: Any?, kind: Int) : app.dispatch.TaskDispatcher(target, kind), View.OnClickListener {

    override fun onClick(view: View) {
        val event = (view.tag as? CardItem<*>)?.data as? DemandResponseItem ?: return
        if (kind == 27) DispatchClickListener(10, this, CalendarEvent(event.id, event.title, event.date, "")).onClick(view)
    }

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
