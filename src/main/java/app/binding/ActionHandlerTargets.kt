package app.binding

import android.content.Context
import app.account.guest.GuestUserFragment
import app.callback3.ClickListener
import app.font.FormField
import app.menu2.MenuItem2
import app.stopservice.ServiceAccountFragment
import app.download.FailureDispatcher
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import text.StringUtils
import kotlin.coroutines.CoroutineContext

/*
 * What ActionHandler's branches call, under the names they call it.
 */

/** A settings request of the crash reporter: the headers it sends. */
class DefaultLocationProvider(val url: String) {
    val headers: MutableMap<String, String> = HashMap()
}

/** A menu entry's id (its action). */
val MenuItem2.itemId: String get() = action

/** A form field's check state (what the validators check). */
val FormField.contactValue: app.callback3.ContactValue get() = fieldValidation

/** A form check for [context] (the "getContext(...)" label is the static form's null-check text). */
fun StringUtils.createValidator(context: Context, label: String, owner: Context): DialogBuilder = DialogBuilder(context)

/**
 * The service account form's check passed (the phone number, the SSN, or both): the account is
 * validated with them. [kind] is kept as the form passes it.
 */
class ServiceAccountCheck(private val fragment: ServiceAccountFragment, private val kind: Int) : ClickListener {
    override fun onItemsChanged(arrayList: ArrayList<*>?) = fragment.validateAccount()

    override fun onItemsAdded(arrayList: ArrayList<*>?) {}
}

/** Runs a failed download's report ([task]) in [scope] (the launcher's form for the report object). */
fun CoroutineLauncher.launch(scope: CoroutineScope, context: CoroutineContext?, task: FailureDispatcher, mask: Int): Job =
    launch(scope, context, { task.dispatch(this) }, mask)

/** The tracker's parts under the names ActionHandler reads them by. */
val app.registry.RequestTracker.callback: common.RequestCallback? get() = requestCallback
val app.registry.RequestTracker.listener: common.MapEventListener? get() = mapEventListener

@Suppress("UNCHECKED_CAST")
val app.registry.RequestTracker.activeJobs: MutableSet<items.ItemKey> get() = trackedItems as MutableSet<items.ItemKey>

/** The handler whose registered loads the tracker's keys are removed from. */
val app.registry.RequestTracker.pool: ActionHandler get() = actionHandler
val ActionHandler.entries: Any? get() = registeredItems
