/*
 * Routes a view click to one of many screen-specific handlers, chosen by an integer action code
 * fixed at construction, with the target and payload captured alongside it and cast to the types
 * that code expects. Most codes repeat or continue a network call by handing the payload's tag to
 * a fragment, while others react to list-row taps, build a popup menu, redraw installment details,
 * or advance a multi-step start-service or stop-service form. Nothing is kept between clicks
 * except what the handlers read from and write to the target objects, so each click runs on its
 * own. Codes without their own branch fall through to the stop-service form handler.
 */
package app.base

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adapter.delegates.AddressSelectionModule
import app.account.AutoPayEnrollmentFragment
import app.account.AutoPayFragment
import app.account.AutoPayFragment2
import app.account.model.AccountDetails
import app.account.model.MeterSummary
import app.adapter.AdapterDelegates
import app.banner.BannerData
import app.billing.budget.BudgetBillingConfirmFragment
import app.billing.budget.BudgetBillingFragment
import app.error2.ApiErrorDetails
import app.callback2.CallbackHandler
import app.callbacks.PaymentLocationsFragment
import app.delegate.TaggedDelegate
import app.dispatch.TaskDispatcher
import app.databinding.FaqItemBinding
import app.model3.DynamicFormState
import app.model3.FieldType
import app.format.NumberFormatter
import app.help.ModuleCallback
import app.help.ModuleListAdapter
import app.help.MultiTypeAdapter
import app.history.filter.HistoryFilterData
import app.json.NoConnectionDialog
import app.bannerlistener.BannerActionListener
import app.menu2.MenuItem2 as MenuItem
import app.menu2.ItemPopup
import app.menu2.ListFragment
import app.language.NotificationType
import app.network.NetworkRequestHandler
import app.payment.model.PaperlessOption
import app.dornetor.PaymentMenuFragment
import app.views.ViewFinder
import app.registration.delegates.FormAdapterDelegate
import app.registration.delegates.InstallmentItem
import app.registration.delegates.PlanDetailItem
import app.registration.ui.FieldAdapter
import app.registration.ui.GuestRegistrationFragment
import app.registration.ui.RegistrationFragment
import app.network.response.ApiEndpoints
import app.reset.ResetCallback
import app.bridge.ServiceEndpoints
import app.stopservice.ContactUsFragment
import app.stopservice.RequestTrackerAdapter
import app.stopservice.ServiceListFragment
import app.stopservice.ServiceRequestDetailFragment
import app.stopservice.ServicesOverviewFragment
import app.stopservice.StartServiceFragment
import app.stopservice.StopServiceFragment
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper.applyMaskedText
import app.util.hasValue
import app.util.AppUtils.hideKeyboard
import app.util.AppUtils.isConnected as isNetworkAvailable
import app.util.AppUtils.normalizeText as normalize
import app.util.parseIntOrDefault
import app.util.reformatDate
import app.util.showActivitySnackbar
import app.util.UiHelper.showAlertDialog
import app.util.showSnackbarAction
import app.util.AppUtils.showView
import app.util.AppUtils.normalizePhone as toPhoneValue
import app.util.AppUtils.orEmpty as toSafeString
import billing.extension.InstallmentRequestFragment
import billing.extension.PaymentArrangementFragment
import billing.history.BillSummaryFragment
import billing.history.BillingHistoryFragment
import billing.history.HistoryTypeBottomSheetFragment
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData
import org.json.JSONArray
import org.json.JSONObject
import app.util4.StringResolver

/**
 * Click listener shared by several screens; [action] selects which handler runs
 * on the [target] / [payload] pair captured when the listener was created.
 */
class ViewClickHandler(
    val action: Int,
    val target: Any?,
    val payload: Any?
) : View.OnClickListener {

    /**
     * Form used by list rows: the adapter becomes the target, and the action comes from the last
     * argument rather than the third, so the values map onto the primary constructor as action,
     * adapter and payload.
     */
    constructor(
        adapter: RecyclerView.Adapter<*>,
        payload: Any?,
        ignored: Int,
        action: Int
    ) : this(action, adapter, payload)

    /**
     * Every branch casts target and payload without a type check, so an action code paired with
     * objects of other types throws a ClassCastException at the first cast. Codes 9, 11, 15, 16
     * and 23 have no branch and, like any other unmatched value, reach the stop-service handler at
     * the end.
     */
    override fun onClick(v: View) {
        when (action) {
            // Error-dialog retry for the auto-pay screen. The tag is asserted non-null here and in
            // codes 2 and 3, so a payload whose tag is null throws before the fragment is called.
            1 -> {
                val autoPayFragment = target as AutoPayFragment
                val tag = (payload as ApiErrorDetails).tag!!
                autoPayFragment.handleEvent(tag)
            }
            // Only the ENROLL_AUTO_PAY tag resubmits enrollment; any other tag makes the click do
            // nothing.
            2 -> {
                val autoPayFragment = target as AutoPayEnrollmentFragment
                val tag = (payload as ApiErrorDetails).tag!!
                if (tag == "ENROLL_AUTO_PAY") {
                    autoPayFragment.submitEnrollment()
                }
            }
            // Works like code 1, but for the second auto-pay screen, which receives the tag
            // through its refresh handler.
            3 -> {
                val autoPayFragment = target as AutoPayFragment2
                val tag = (payload as ApiErrorDetails).tag!!
                autoPayFragment.handleRefreshAction(tag)
            }
            // Row tap in a module list. The callback is whatever object was stored in the
            // adapter's tag, and when none was stored the tap is ignored.
            4 -> {
                val adapter = target as ModuleListAdapter<*>
                val item = payload as NotificationType
                val callback = adapter.tag as ModuleCallback?
                callback?.onModuleClick(item)
            }
            // Clears login preferences. The delegate's context is told to reset only when both the
            // delegate and a ResetCallback context exist.
            5 -> {
                val auth = payload as LoginActivity
                val tagged = target as TaggedDelegate?
                if (tagged != null) {
                    val resetCallback = tagged.context as ResetCallback?
                    resetCallback?.reset()
                }
                // These four writes run whether or not a delegate was supplied, so after this
                // click the activity's request code is 0 and both stored flags are false.
                auth.pendingRequestCode = 0
                auth.rememberMeEnabled = false
                ViewFinder.putBoolean(false, "TOUCHENABBLED")
                ViewFinder.putBoolean(false, "isrememberme")
            }
            // Banner tap forwarded to the listener with the banner's data; a null listener turns
            // the tap into a no-op.
            6 -> {
                val data = payload as BannerData
                val listener = target as BannerActionListener?
                listener?.onBannerSelected(data)
            }
            // Retry for budget-billing confirmation. Only UPDATE_EPP runs the confirm action
            // again, and because the tag is not asserted non-null, a null tag simply matches
            // nothing.
            7 -> {
                val confirmFragment = target as BudgetBillingConfirmFragment
                val tag = (payload as ApiErrorDetails).tag
                if (tag == "UPDATE_EPP") {
                    confirmFragment.onConfirmClicked()
                }
            }
            // Budget billing retry. CHECK_EPP_ELIGIBILITY reloads the data, UPDATE_EPP sends the
            // update again, and any other tag does nothing.
            8 -> {
                val budgetFragment = target as BudgetBillingFragment
                val tag = (payload as ApiErrorDetails).tag
                when (tag) {
                    "CHECK_EPP_ELIGIBILITY" -> budgetFragment.loadBudgetData()
                    "UPDATE_EPP" -> {
                        // The update is sent again only when a presenter exists, because its
                        // eppData becomes the request body. Progress is shown first, then
                        // updateEpp is called with that data and 0.
                        budgetFragment.presenter?.let { presenter ->
                            budgetFragment.showProgress()
                            budgetFragment.viewModel.updateEpp(presenter.eppData, 0)
                        }
                    }
                }
            }
            // Guest registration retry. The tag selects between sending the registration again and
            // repeating the username-availability check.
            10 -> {
                val fragment = target as GuestRegistrationFragment
                val tag = (payload as ApiErrorDetails).tag
                when (tag) {
                    "REGISTER_GUEST_USER_ACCOUNT" -> fragment.registerGuestUser()
                    "USERNAME_AVAILABLE_TAG" -> fragment.checkUsernameAvailability()
                }
            }
            // Passes the possibly null tag straight to the billing history screen, which decides
            // what to repeat.
            12 -> {
                val fragment = target as BillingHistoryFragment
                val tag = (payload as ApiErrorDetails).tag
                fragment.handleResultAction(tag)
            }
            // Bill summary retry. GET_BILL_SUMMARY fetches the summary again, while
            // GET_BILL_PDF_DATA needs a summary that is already loaded, whose account number,
            // premise and identifier form the PDF request.
            13 -> {
                val fragment = target as BillSummaryFragment
                val tag = (payload as ApiErrorDetails).tag
                when (tag) {
                    "GET_BILL_SUMMARY" -> fragment.fetchBillSummary()
                    "GET_BILL_PDF_DATA" -> {
                        fragment.billSummary?.let {
                            fragment.showProgress()
                            fragment.viewModel.fetchBillPdf(it.accountNo, it.premise, it.identifier)
                        }
                    }
                }
            }
            // Row tap in the history-type picker. The bottom sheet is found through the adapter's
            // tag, and its type-change listener is treated as the billing history screen.
            14 -> {
                val adapter = target as ModuleListAdapter<*>
                val item = payload as HistoryFilterData
                val callback = adapter.tag as HistoryTypeBottomSheetFragment?
                if (callback != null) {
                    val sheet = callback
                    val listener = sheet.typeChangeListener
                    if (listener != null) {
                        val fragment = listener as BillingHistoryFragment
                        val historyType = item.historyType
                        // The new type is written into the fragment's filter state and the date
                        // range is recalculated before the list is reset, relabelled and reloaded,
                        // so the reload uses the updated filter.
                        val filterState = fragment.getFilterState()
                        filterState.historyType = historyType
                        filterState.updateDateRange()
                        // Ordinal 0 logs the billing history label and ordinal 1 the payments
                        // label; any other type reloads without logging.
                        when (historyType.ordinal) {
                            0 -> fragment.trackEvent("Billing History data", 1, "Billing and payment History")
                            1 -> fragment.trackEvent("Payments History data", 1, "Billing and payment History")
                        }
                        fragment.resetHistory()
                        fragment.updateFilterLabel()
                        fragment.loadHistory()
                    }
                    // The sheet closes even when no listener is attached, so once the sheet is
                    // found a tap always dismisses it.
                    sheet.dismiss()
                }
            }
            // Payment arrangement retry; the tag is passed through unchanged.
            17 -> {
                val fragment = target as PaymentArrangementFragment
                val tag = (payload as ApiErrorDetails).tag
                fragment.handleRequestAction(tag)
            }
            // No-connection dialog retry. Connectivity is checked with the clicked view's context.
            // When online, the retry listener's writeJson runs before the dialog's own retry. When
            // offline, a snackbar on the dialog's activity asks the user to reconnect and nothing
            // is retried.
            18 -> {
                val view = target as View
                val dialog = payload as NoConnectionDialog
                if (isNetworkAvailable(view.context)) {
                    dialog.retryListener?.writeJson()
                    dialog.retry()
                } else {
                    showActivitySnackbar(dialog.requireActivity(), "Please check your internet connection and retry.")
                }
            }
            // An installment option was chosen. The dispatcher's target is the installment request
            // screen, which takes the chosen data and redraws its detail list.
            19 -> {
                val addPresenter = payload as InstallmentItem
                val taskHandler = target as TaskDispatcher?
                if (taskHandler != null) {
                    val paymentAmount = addPresenter.installmentData
                    val installmentFragment = taskHandler.target as InstallmentRequestFragment
                    installmentFragment.quantityPicker?.let { field ->
                        field.setEndIcon(installmentFragment.getString(2131956300))
                    }
                    // The chosen installment data replaces the request's paymentAmount first,
                    // because both the label and the breakdown below read it back from
                    // requestData.
                    installmentFragment.requestData?.paymentAmount = paymentAmount
                    installmentFragment.dialogHelper?.dismiss()
                    val transactions = ArrayList<PlanDetailItem>()
                    val binding = installmentFragment.binding!!
                    val quantity = installmentFragment.requestData?.paymentAmount?.numericSuffix
                    // The quantity shown is the numericSuffix of the new paymentAmount, inserted
                    // into the resolved text and then copied into the picker field so both show
                    // the same string.
                    binding.tvValue.text = StringResolver.resolveText(StringResolver.resolve(2131952920, 2131952921), quantity.toString())
                    installmentFragment.quantityPicker?.setText(binding.tvValue.text.toString())
                    installmentFragment.requestData?.let { billingInfo ->
                        billingInfo.paymentAmount?.let { amount ->
                            val data = amount.numericSuffix
                            val items = ArrayList<String>(data)
                            if (data > 0) {
                                var count = 1
                                while (count < data) {
                                    val label = StringResolver.resolve(2131952882, 2131952890)
                                    val value = amount.minAmount
                                    val format = NumberFormatter.create(2, 2)
                                    // An amount is shown as the currency symbol plus its absolute
                                    // value formatted by NumberFormatter, with " CR" appended when
                                    // the value is negative. For example, -25 shows as the symbol,
                                    // the formatted 25, then CR.
                                    var text = AppUtils.getCurrencySymbol() + format.format(Math.abs(value))
                                    if (value < 0.0) {
                                        text += " CR"
                                    }
                                    items.add("$label $count: $text")
                                    count++
                                }
                                // After the loop, count equals numericSuffix, so this builds the
                                // final line; count is still 1 only when there is a single
                                // installment.
                                val value = if (count == 1) amount.minAmount else amount.maxAmount
                                val label = StringResolver.resolve(2131952882, 2131952890)
                                val format = NumberFormatter.create(2, 2)
                                val text = AppUtils.getCurrencySymbol() + format.format(Math.abs(value))
                                items.add("$label $count: ${if (value < 0.0) "$text CR" else text}")
                            }
                            // Each text line is wrapped in a new PlanDetailItem, keeping the order
                            // in which the lines were built.
                            items.forEach { title ->
                                PlanDetailItem().also { item ->
                                    item.text = title
                                    transactions.add(item)
                                }
                            }
                        }
                    }
                    // A new adapter is built on every click, with FormAdapterDelegate(0)
                    // registered under key 1. It replaces the list's adapter before the detail
                    // section is made visible.
                    val delegates = AdapterDelegates()
                    delegates.register(1, FormAdapterDelegate(0))
                    val adapterTransactions = FieldAdapter(transactions, delegates)
                    installmentFragment.binding!!.rvBillDetail.adapter = adapterTransactions
                    showView(installmentFragment.binding!!.clPaymentQuantityDetail)
                }
            }
            // Payment locations retry. Only GET_PAYMENT_LOCATION is handled, and it hides the
            // details.
            20 -> {
                val fragment = target as PaymentLocationsFragment
                val error = payload as ApiErrorDetails
                if (error.tag == "GET_PAYMENT_LOCATION") {
                    fragment.hideDetails()
                }
            }
            // An address row was chosen. The module is reached through the adapter's secondary
            // callback handler, and the suggestion list is hidden before the chosen account is
            // applied together with an empty string.
            21 -> {
                val adapter = target as MultiTypeAdapter
                val account = payload as AccountDetails
                val handler = adapter.secondary as CallbackHandler
                val module = handler.target as AddressSelectionModule
                val binding = module.binding!!
                binding.recyclerView.visibility = View.GONE
                module.applySelection(account, "")
            }
            // Menu button on a service request row. The click first logs that the menu opened,
            // then shows a popup built for this row.
            22 -> {
                val adapter = target as RequestTrackerAdapter
                val request = payload as MeterSummary
                adapter.responseListener?.logEvent(
                    categoryId = "Services",
                    logActionId = "Services Overview",
                    action = "Menu details opened",
                    label = "Menu Details"
                )
                val menuItems = ArrayList<MenuItem>()
                // View is always added. Edit and Delete are added only when readOnly is true, so
                // the popup holds either one or three entries, each created with 12 as its first
                // argument.
                menuItems.add(MenuItem(12, "View", StringResolver.resolve(2131955362, 2131955363), null))
                if (adapter.readOnly) {
                    menuItems.add(MenuItem(12, "Edit", StringResolver.resolve(2131952309, 2131952310), null))
                    menuItems.add(MenuItem(12, "Delete", StringResolver.resolve(2131953270, 2131953271), null))
                }
                val popup = ItemPopup(v.context, v)
                popup.t(menuItems)
                // The selection callback captures this row's request, so the adapter receives both
                // the picked entry and the request it applies to.
                popup.b = ListFragment { selected: MenuItem -> adapter.onMenuItemSelected(selected, request) }
                ItemPopup.u(popup)
            }
            // Service list retry; only SERVICE_OPTION_LIST reloads the options.
            24 -> {
                val fragment = target as ServiceListFragment
                val error = payload as ApiErrorDetails
                if (error.tag == "SERVICE_OPTION_LIST") {
                    fragment.loadServiceOptions()
                }
            }
            // Delete from the request detail screen. Without an order id nothing happens;
            // otherwise progress is shown and the delete is sent with the order id and order type.
            25 -> {
                val fragment = target as ServiceRequestDetailFragment
                val request = payload as MeterSummary
                if (hasValue(request.orderId)) {
                    fragment.showLoading()
                    fragment.viewModel.deleteServiceOrder(request.orderId, request.orderType)
                }
            }
            // The same delete from the overview screen, except that the request is stored as
            // selected before the order-id check, so it is kept even when no call is made, and the
            // order type is sent as null.
            26 -> {
                val fragment = target as ServicesOverviewFragment
                val request = payload as MeterSummary
                fragment.selectedRequest = request
                if (hasValue(request.orderId)) {
                    fragment.showProgress()
                    fragment.getViewModel().deleteServiceOrder(request.orderId, null)
                }
            }
            // Overview retry; the tag is handed to the screen, which decides what to repeat.
            27 -> {
                val fragment = target as ServicesOverviewFragment
                val error = payload as ApiErrorDetails
                fragment.handleAction(error.tag)
            }
            // Continue button of the start-service form. The payload's third field is the list
            // that is scrolled to an invalid field.
            28 -> {
                val fragment = target as StartServiceFragment
                val context = payload as app.databinding.BaseGridAdapter
                hideKeyboard(v)
                val invalidItems = fragment.visibleFields
                val allItems = fragment.formFields
                // validateItems returns -1 when the visible fields pass, and otherwise the
                // position to scroll to. On failure every visible field is flagged to show its
                // error, not only the failing one, and the whole list is redrawn.
                val invalidIndex = fragment.validateItems(invalidItems, allItems)
                if (invalidIndex != -1) {
                    invalidItems.forEach { item -> item.rules?.showError = true }
                    fragment.recyclerViewAdapter.notifyDataSetChanged()
                    context.third.smoothScrollToPosition(invalidIndex)
                } else {
                    // Steps are indexed from 0. Step 4 submits, while step 3 and any step above 4
                    // save and advance.
                    when (fragment.currentStep) {
                        0 -> {
                            // Step 0: when the service address field exists, its input becomes the
                            // service address, the step is saved, and the address is validated by
                            // premise number. Without that field the click does nothing.
                            val addressField = fragment.findFormField("serviceAddress", allItems)
                            if (addressField != null) {
                                fragment.serviceAddress = AppUtils.buildAddressInput(addressField).value
                                fragment.saveStepData()
                                fragment.showProgress()
                                val viewModel = fragment.getViewModel()
                                viewModel.validateServiceAddress(toSafeString(fragment.serviceAddress?.premiseNumber), null, "")
                            }
                        }
                        1 -> {
                            // Step 1 first overwrites the paperless-review field with the current
                            // paperless opt-in value, or an empty string when that field is
                            // missing.
                            val termsField = fragment.findFormField("optedPaperlessBillReview", allItems)
                            termsField?.let { data ->
                                val valueItem = data.formValue()
                                valueItem.value = toSafeString(fragment.findFormField("optInPaperlessBill", allItems)?.formValue()?.value)
                                data.update("", valueItem.value)
                            }
                            val mailingSameField = fragment.findFormField("isMailingSame", allItems)
                            if (mailingSameField != null) {
                                // A value of "1", compared ignoring case, means the mailing
                                // address equals the service address. If the field is missing, the
                                // earlier isMailingSame value is kept.
                                fragment.isMailingSame = mailingSameField.formValue().value.equals("1", ignoreCase = true)
                            }
                            // When the addresses are the same, the mailing address is created
                            // empty if absent and then filled from the service address, with
                            // street blank and address type "0".
                            if (fragment.isMailingSame) {
                                if (fragment.mailingAddress == null) {
                                    fragment.mailingAddress = ValidateMailingAddressData.create(null)
                                }
                                fragment.mailingAddress?.apply {
                                    street = ""
                                    houseNumber = toSafeString(fragment.serviceAddress?.addressLine1)
                                    apartmentNumber = toSafeString(fragment.serviceAddress?.addressLine2)
                                    country = toSafeString(fragment.serviceAddress?.country)
                                    city = toSafeString(fragment.serviceAddress?.city)
                                    postalCode = toSafeString(fragment.serviceAddress?.zipCode)
                                    region = toSafeString(fragment.serviceAddress?.stateInitials)
                                    addressType = "0"
                                }
                            } else {
                                // Otherwise the mailing address is rebuilt from the form, and the
                                // previously selected line is carried over so the earlier choice
                                // survives the rebuild.
                                val existingLine = normalize(fragment.mailingAddress?.selectedLine)
                                val address = fragment.buildMailingAddress(allItems)
                                fragment.mailingAddress = address
                                address.selectedLine = existingLine
                            }
                            // Step 1 ends by refreshing the current step instead of advancing, and
                            // without saving step data.
                            fragment.refreshStep()
                        }
                        2 -> {
                            // Step 2: the identity comes from taxIdNumber for business customers
                            // and from SSN otherwise, and it is stored on the fragment before the
                            // step data is saved.
                            val identityNumber: String
                            if (fragment.isBusinessCustomer) {
                                val tinField = fragment.findFormField("taxIdNumber", allItems)
                                identityNumber = toSafeString(tinField?.formValue()?.value)
                            } else {
                                val ssnField = fragment.findFormField("SSN", allItems)
                                identityNumber = toSafeString(ssnField?.formValue()?.value)
                            }
                            fragment.identityNumber = identityNumber
                            fragment.saveStepData()
                            val isLoggedIn = SessionManager.isLoggedIn()
                            val meters = fragment.selectedMeters
                            // Users who are not logged in go through an eligibility request built
                            // from the form, while logged-in users skip it and load meters for the
                            // service premise.
                            if (!isLoggedIn) {
                                val map = HashMap<String, Any?>()
                                map["moveType"] = "ST"
                                // customerType "B" maps to "2" and any other value to "1". The
                                // email and phone field names below are chosen by customerType,
                                // while identity is chosen by isBusinessCustomer, so the two
                                // choices can differ.
                                if (fragment.customerType == "B") {
                                    map["customerType"] = "2"
                                } else {
                                    map["customerType"] = "1"
                                }
                                val firstNameField = fragment.findFormField("firstName", allItems)
                                map["firstName"] = toSafeString(firstNameField?.formValue()?.value)
                                val requestData = fragment.requestData
                                // serviceId prefers the request's order id, then the fragment's
                                // serviceId when it is non-empty. If neither exists, the key is
                                // left out of the map.
                                if (hasValue(requestData?.orderId)) {
                                    val currentRequest = fragment.requestData
                                    map["serviceId"] = toSafeString(currentRequest?.orderId.toString())
                                } else if (fragment.serviceId.length > 0) {
                                    map["serviceId"] = fragment.serviceId
                                }
                                val middleNameField = fragment.findFormField("middleName", allItems)
                                map["middleName"] = toSafeString(middleNameField?.formValue()?.value)
                                val lastNameField = fragment.findFormField("lastName", allItems)
                                map["lastname"] = toSafeString(lastNameField?.formValue()?.value)
                                val businessNameField = fragment.findFormField("BusinessName", allItems)
                                map["companyName"] = toSafeString(businessNameField?.formValue()?.value)
                                if (fragment.isBusinessCustomer) {
                                    val taxIdField = fragment.findFormField("taxIdNumber", allItems)
                                    map["identity"] = taxIdField?.formValue()?.value ?: ""
                                    map["identityType"] = "TaxId"
                                } else {
                                    val ssnField = fragment.findFormField("SSN", allItems)
                                    map["identity"] = toSafeString(ssnField?.formValue()?.value)
                                    map["identityType"] = "SSN"
                                }
                                if (fragment.customerType == "B") {
                                    val emailField = fragment.findFormField("BusinessEmailAddress", allItems)
                                    map["primaryEmail"] = normalize(emailField?.formValue()?.value)
                                } else {
                                    val emailField = fragment.findFormField("primaryEmail", allItems)
                                    map["primaryEmail"] = normalize(emailField?.formValue()?.value)
                                }
                                // The primary phone type is always sent as 1, while the phone
                                // numbers are read from fields chosen by customer type and pass
                                // through the phone normalizer, which falls back to an empty
                                // string.
                                map["primaryPhoneType"] = 1
                                if (fragment.customerType == "B") {
                                    val phoneField = fragment.findFormField("BusinessSecondaryPhone", allItems)
                                    map["secondaryPhone"] = if (phoneField != null) {
                                        toPhoneValue(AppUtils.buildFormDetails(phoneField).value) ?: ""
                                    } else {
                                        ""
                                    }
                                } else {
                                    val phoneField = fragment.findFormField("secondaryPhone", allItems)
                                    map["secondaryPhone"] = if (phoneField != null) {
                                        toPhoneValue(AppUtils.buildFormDetails(phoneField).value) ?: ""
                                    } else {
                                        ""
                                    }
                                }
                                if (fragment.customerType == "B") {
                                    val phoneField = fragment.findFormField("BusinessPrimaryPhone", allItems)
                                    map["primaryPhone"] = if (phoneField != null) {
                                        toPhoneValue(AppUtils.buildFormDetails(phoneField).value) ?: ""
                                    } else {
                                        ""
                                    }
                                } else {
                                    val phoneField = fragment.findFormField("primaryPhone", allItems)
                                    map["primaryPhone"] = if (phoneField != null) {
                                        toPhoneValue(AppUtils.buildFormDetails(phoneField).value) ?: ""
                                    } else {
                                        ""
                                    }
                                }
                                // The secondary phone type is 1 when a secondary phone was entered
                                // and 0 otherwise, based on the value just stored in the map.
                                map["secondaryPhoneType"] = if (hasValue(map["secondaryPhone"].toString())) 1 else 0
                                map["premiseNumber"] = toSafeString(fragment.serviceAddress?.premiseNumber)
                                val mailingAddress = fragment.mailingAddress
                                // A missing mailing address is sent as an empty JSON object rather
                                // than being left out.
                                map["mailingAddress"] = if (mailingAddress != null) mailingAddress.toJsonObject() else JSONObject()
                                map["startDate"] = toSafeString(fragment.startDate?.formattedDate())
                                map["startTime"] = toSafeString(fragment.startTime?.time)
                                if (SessionManager.isLoggedIn()) {
                                    map["uuid"] = toSafeString(SessionManager.getLoginData()?.userId)
                                }
                                map["accessInstructions"] = fragment.getAccessInstructions()
                                // Each selected meter becomes an object with its number and its
                                // type code as a string; with no meters an empty array is sent.
                                val metersList = JSONArray()
                                for (meter in meters) {
                                    val meterObject = JSONObject()
                                    meterObject.put("meterNumber", meter.meterNumber)
                                    meterObject.put("type", meter.meterType.code.toString())
                                    metersList.put(meterObject)
                                }
                                map["metersList"] = metersList
                                // The extension always carries an empty moveInReturnCode array.
                                val extension = JSONObject()
                                extension.put("moveInReturnCode", JSONArray())
                                map["extension"] = extension
                                val optServiceOrderField = fragment.findFormField("optServiceOrder", allItems)
                                val optServiceOrder = normalize(optServiceOrderField?.formValue()?.value)
                                // optInTextFlag is true only for "1", and the contact phone is
                                // read from contactPhoneNo only in that case; otherwise an empty
                                // string is sent.
                                map["optInTextFlag"] = optServiceOrder == "1"
                                val contactPhone: String
                                if (optServiceOrder == "1") {
                                    val contactField = fragment.findFormField("contactPhoneNo", allItems)
                                    contactPhone = if (contactField != null) {
                                        toSafeString(AppUtils.buildFormDetails(contactField).value) ?: ""
                                    } else {
                                        ""
                                    }
                                } else {
                                    contactPhone = ""
                                }
                                val mailingSameField = fragment.findFormField("isMailingSame", allItems)
                                // keepSameMailingAddress and paperlessFlag are each true only when
                                // their field holds exactly "1".
                                map["keepSameMailingAddress"] = normalize(mailingSameField?.formValue()?.value) == "1"
                                val paperlessField = fragment.findFormField("optInPaperlessBill", allItems)
                                map["paperlessFlag"] = toSafeString(paperlessField?.formValue()?.value) == "1"
                                map["optInTextContactNumber"] = contactPhone
                                // customerNumber comes from customerAccount when the session
                                // reports a login, and from validatedAccount otherwise.
                                if (SessionManager.isLoggedIn()) {
                                    map["customerNumber"] = toSafeString(fragment.customerAccount?.customerNumber)
                                } else {
                                    map["customerNumber"] = toSafeString(fragment.validatedAccount?.getCustomerNumber())
                                }
                                val coApplicant = fragment.coApplicant
                                // A co-applicant object is added only when one is set. Its
                                // identity type is always SSN, company name and secondary email
                                // are blank, DOB sits in its own extension object, and secondary
                                // phone type is 1 or 0 following the same rule as the applicant's.
                                if (coApplicant != null) {
                                    val coApplicantObject = JSONObject()
                                    coApplicantObject.put("firstName", coApplicant.firstName)
                                    coApplicantObject.put("middleName", coApplicant.middleName)
                                    coApplicantObject.put("lastName", coApplicant.lastName)
                                    coApplicantObject.put("companyName", "")
                                    coApplicantObject.put("identity", coApplicant.identity)
                                    coApplicantObject.put("identityType", "SSN")
                                    coApplicantObject.put("primaryEmail", coApplicant.email)
                                    coApplicantObject.put("primaryPhone", coApplicant.phone)
                                    coApplicantObject.put("primaryPhoneType", 1)
                                    coApplicantObject.put("secondaryEmail", "")
                                    coApplicantObject.put("secondaryPhone", coApplicant.secondaryPhone)
                                    coApplicantObject.put("secondaryPhoneType", if (hasValue(coApplicant.secondaryPhone)) 1 else 0)
                                    val coApplicantExtension = JSONObject()
                                    coApplicantExtension.put("DOB", coApplicant.dob)
                                    coApplicantObject.put("extension", coApplicantExtension)
                                    map["coApplicant"] = coApplicantObject
                                }
                                // Progress is shown, then the map is sent to the customer
                                // eligibility endpoint under the CUSTOMER_ELIGIBILITY tag with
                                // empty headers.
                                fragment.showProgress()
                                val repository = fragment.getViewModel().getRepository()
                                val headers = HashMap<String, Any?>()
                                repository.makeRequest(
                                    ServiceEndpoints.customerEligibilityUrl,
                                    "CUSTOMER_ELIGIBILITY",
                                    map,
                                    headers = headers
                                )
                            } else {
                                fragment.loadMeters(toSafeString(fragment.serviceAddress?.premiseNumber), meters)
                            }
                        }
                        3 -> {
                            fragment.saveStepData()
                            fragment.goToNextStep()
                        }
                        // Step 4 submits the request with false and, unlike the other steps, saves
                        // no step data first.
                        4 -> {
                            fragment.submitRequest(false)
                        }
                        else -> {
                            fragment.saveStepData()
                            fragment.goToNextStep()
                        }
                    }
                }
            }
            else -> {
                // Fallback for every unmatched action: the continue button of the stop-service
                // form. It requires a StopServiceFragment target and a FaqItemBinding payload.
                val fragment = target as StopServiceFragment
                val context = payload as FaqItemBinding
                hideKeyboard(v)
                val currentItems = fragment.visibleFields
                val allItems = fragment.formFields
                // Same validation rule as for start service: -1 means valid; otherwise every
                // visible field shows its error and the list scrolls to the returned index.
                val invalidIndex = fragment.findInvalidIndex(currentItems, allItems)
                if (invalidIndex != -1) {
                    currentItems.forEach { item -> item.rules?.showError = true }
                    fragment.recyclerViewAdapter.notifyDataSetChanged()
                    context.recyclerView.smoothScrollToPosition(invalidIndex)
                } else {
                    val isLoggedIn = SessionManager.isLoggedIn()
                    val meters = fragment.selectedMeters
                    // The logged-in and guest flows differ only in step 0; steps 1 to 4 and any
                    // higher step make the same calls in both.
                    if (isLoggedIn) {
                        when (fragment.currentStep) {
                            // For logged-in users, step 0 loads the service details with no
                            // lookup.
                            0 -> fragment.loadServiceDetails()
                            1 -> {
                                fragment.saveStepData()
                                fragment.loadMeters(toSafeString(fragment.serviceAddress?.premiseNumber), meters)
                            }
                            2 -> {
                                // The text-updates opt-in is true only when the field holds "1",
                                // and false when the field is missing.
                                val textUpdateField = fragment.findFormField("optServiceOrderTextUpdates", allItems)
                                fragment.textUpdatesOptIn = textUpdateField?.formValue()?.value == "1"
                                fragment.saveStepData()
                                fragment.goToNextStep()
                            }
                            3 -> {
                                // The mailing address is rebuilt from the form, keeping the
                                // previously selected line, and the form then advances without
                                // saving step data.
                                val existingLine = normalize(fragment.mailingAddress?.selectedLine)
                                val address = fragment.buildMailingAddress(allItems)
                                fragment.mailingAddress = address
                                address.selectedLine = existingLine
                                fragment.goToNextStep()
                            }
                            4 -> {
                                fragment.submitRequest(false)
                            }
                            else -> {
                                fragment.saveStepData()
                                fragment.goToNextStep()
                            }
                        }
                    } else {
                        when (fragment.currentStep) {
                            0 -> {
                                val accountField = fragment.findFieldByName("accountNumber", allItems)
                                val accountStr = toSafeString(accountField?.formValue()?.value)
                                val zipField = fragment.findFieldByName("zipCode", allItems)
                                val zipStr = toSafeString(zipField?.formValue()?.value)
                                val state = fragment.lookupState
                                // Guest step 0: if the stored lookup used the same account, 4 and
                                // zip, and its valid flag is true, the form advances without a new
                                // call and return ends the click. For example, pressing again with
                                // unchanged inputs after a valid lookup skips straight on, while a
                                // changed zip falls through to a new lookup.
                                if (state != null && state.matches(accountStr, 4, zipStr)) {
                                    if (fragment.lookupState?.valid == true) {
                                        fragment.goToNextStep()
                                        return
                                    }
                                }
                                val type = FieldType.ZIP_CODE
                                // The new lookup state is stored before the call, replacing any
                                // earlier one, so a later click with the same inputs is compared
                                // against it.
                                fragment.lookupState = DynamicFormState(accountStr, 4, zipStr)
                                fragment.showProgress()
                                // Progress is shown, then the lookup runs by account number with
                                // the ZIP_CODE field type, the zip and 4.
                                app.registration.RegistrationViewModel.lookupByIdentity(fragment.registrationViewModel, accountStr, type, zipStr, 4)
                            }
                            1 -> {
                                fragment.saveStepData()
                                fragment.loadMeters(toSafeString(fragment.serviceAddress?.premiseNumber), meters)
                            }
                            2 -> {
                                val textUpdateField = fragment.findFormField("optServiceOrderTextUpdates", allItems)
                                fragment.textUpdatesOptIn = textUpdateField?.formValue()?.value == "1"
                                fragment.saveStepData()
                                fragment.goToNextStep()
                            }
                            3 -> {
                                val existingLine = normalize(fragment.mailingAddress?.selectedLine)
                                val address = fragment.buildMailingAddress(allItems)
                                fragment.mailingAddress = address
                                address.selectedLine = existingLine
                                fragment.goToNextStep()
                            }
                            4 -> {
                                fragment.submitRequest(false)
                            }
                            else -> {
                                fragment.saveStepData()
                                fragment.goToNextStep()
                            }
                        }
                    }
                }
            }
        }
    }
}
