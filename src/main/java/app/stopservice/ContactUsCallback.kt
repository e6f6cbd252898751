package app.stopservice

import android.os.Bundle
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.UiHelper
import com.google.gson.Gson
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse

/**
 * The saved requests screen's observers: kind 1 a deleted request (its message, then the list
 * again), 2 a saved request's detail (the contact-us form opens on it), 3 the list, 4 a failed request.
 */
class ContactUsCallback(private val fragment: ContactUsFragment, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        val resource = value as Resource<*>? ?: return
        val data = resource.getContentIfNotHandled() ?: return
        fragment.dismissDialog()
        when (kind) {
            1 -> {
                UiHelper.showAlertDialog(data.toString(), fragment.requireActivity())
                fragment.loadSavedRequests()
            }
            2 -> {
                val request = data as SavedRequestDetailResponse
                val bundle = Bundle()
                bundle.putString("com.pelnelio.scm.SAVED_RESPONSE", Gson().toJson(request))
                bundle.putString("com.pelnelio.scm.MODULE_ID", "MESSAGE_NEW")
                fragment.trackSavedFormsEvent("Opened a saved request")
                UiHelper.startModuleActivity(fragment.requireActivity(), "CONTACT_US", bundle)
            }
            3 -> fragment.showItems(ArrayList(data as List<app.ticket.TicketItem>))
            else -> UiHelper.showAlertDialog((data as ApiErrorDetails).message, fragment.requireActivity())
        }
    }
}

/** The saved requests screen's search field (the search row's text field). */
val app.network.AutoPayBinding.searchField get() = autoCompleteTextView
