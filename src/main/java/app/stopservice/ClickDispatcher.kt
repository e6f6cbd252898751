/*
 * Routes every click handled by this listener to one of about thirty screen actions, chosen by the
 * integer kind fixed at construction. Each branch casts target and extra to the types it expects,
 * then calls into the fragment, dialog or view model they point to. The listener keeps no state of
 * its own: anything a branch reads or changes lives on those objects or in shared singletons such
 * as SessionManager and ViewFinder. The caller must pair each kind with matching target and extra
 * objects, because the casts are unchecked and a mismatch fails only when the view is tapped.
 */
package app.stopservice

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import com.pelnelio.scm.R
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.service.view.TwoStepAddressVerificationDialog
import accountselector.AccountDropdownBottomSheet
import accountselector.DropdownStyle as BottomSheetType
import accountselector.TaskHolder
import app.account.model.BillCycleDates
import app.account.model.BillCycleEntry
import app.account.password.DashboardFragment
import app.account.password.MyProfileFragment
import app.account.password.TfaDeviceListFragment
import app.account2.CustomerAccount
import app.account4.AccountFragment
import app.account4.AccountInfoFragment
import app.account4.AddressFragment
import app.account4.DownloadDataCoroutine
import app.account4.LinkAdditionalAccountFragment
import app.accountselection.ItemData
import app.alert.model.PreferenceItem
import app.async.CancelableTask
import app.attachment.ui.AttachmentActionHandler
import app.attachment.ui.DelegatingHandler
import app.attachment.ui.MessageThreadFragment
import app.base.BaseMapFragment
import app.base.ClickHandler
import app.billing.texttopay.TextToPayEnrollFragment
import app.billing.texttopay.TextToPayFragment
import app.billing.texttopay.TextToPayFragment2
import app.billing.texttopay.TextToPayLoadCallback
import app.binding.ContentBinding
import app.binding.CustomTabsResult
import app.binding.DeviceBinding
import app.databinding.FaqItemBinding
import app.binding.FieldValidator
import app.binding.MenuClickDelegate
import app.callbacks.MapCallbacks
import app.common.SimpleListItem
import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import app.coroutines.MainDispatcherHolder
import app.dashboard.ui.TaskDispatcher
import app.delegate.TaggedDelegate
import app.dispatch2.CallbackDispatcher
import app.error2.ApiErrorDetails
import app.model3.DynamicFormState
import app.model3.FieldType
import app.menu.MenuEntry
import app.menu.MenuItemClickListener
import app.menu.MenuItemData
import app.menu.ProfileMenuFragment
import message.model.MessageItem
import app.model.DeviceItem
import app.model.FormField
import app.module.adapter.AccountSelectionModuleData
import app.module.adapter.ModuleItemListener
import app.notifications.NotificationPreferencesFragment2
import app.notifications.QuietHoursFragment
import password.ui.ChangePasswordFragment
import app.payment.model.Store
import transaction.status.PaymentSuccessFragment
import app.settings.ui.CheckedChangeHandler
import app.settings.ui.SettingsFragment
import app.tfa.ProfileApiUrls
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.LanguageItem
import app.util.SessionManager
import app.util.UiHelper
import app.util.helpers.ListUtils
import app.util.list.CollectionUtils
import app.views.ViewFinder
import net.ApiClient
import text.StringUtils
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * kind picks the branch in onClick; target and extra are untyped payloads whose expected classes
 * depend on kind. Kinds 3, 10, 16 and 17 tolerate a null target and then do nothing or only part
 * of their work. Every other kind casts to a non-null type, so a null payload fails with an
 * exception at click time.
 */
class ClickDispatcher(private val kind: Int,
    private val target: Any?,
    private val extra: Any?) : View.OnClickListener {
    /**
     * The clicked view is used only by kind 1, which dereferences it with !!, so that kind must
     * never be invoked with a null view.
     */
    override fun onClick(view: View?) {
        // Kinds 0 to 28 are listed explicitly. Any other value falls to the else branch, which
        // expects an AlertDialog as target and a MyProfileFragment as extra.
        when(kind) {
            0 -> {
                // Kind 0 splits on session state. A logged-in user has the account field checked
                // locally and, if it is non-empty, loads the request detail. A guest gets the
                // saved form's error handler run through a FieldValidator instead.
                val vm = target as DeviceBinding
                val fragment = extra as TicketListFragment
                if (SessionManager.isLoggedIn()) {
                    // The text is normalised with nullToEmpty before the emptiness test. For
                    // example, "" leads to the alert, while "12345" leads to
                    // loadRequestDetail("12345").
                    if (TextUtils.isEmpty(
                            AppUtils.nullToEmpty(
                                vm.autoPayBinding.accountField.getText().toString()
                            )
                        )
                    ) {
                        // The alert's text comes from two resource strings combined by
                        // formatResourceStrings. Its positive button is wired to ClickHandler with
                        // code 15 on the same binding.
                        UiHelper.showAlertDialog(
                            fragment.formatResourceStrings(
                                R.string.ML_RequestTransfer_Valid_AccountNumber,
                                R.string.ML_RequestTransfer_Valid_AccountNumber_UAI
                            ),
                            fragment.requireActivity(),
                            positiveText = fragment.formatResourceStrings(R.string.ML_CORE_OK_1, R.string.ML_CORE_OK_1_UAI),
                            positiveListener = ClickHandler(vm, 15)
                        )
                    } else {
                        fragment.loadRequestDetail(AppUtils.nullToEmpty(vm.autoPayBinding.accountField.getText().toString()))
                    }
                } else {
                    // When callFor is 2 this only records a tracking event. Validation below runs
                    // for every callFor value.
                    if (fragment.callFor == 2) {
                        TicketListFragment.trackEvent(
                            fragment,
                            "",
                            "Clicked track on the track Request form",
                            1
                        )
                    }
                    // savedFormData must already be set, because it is dereferenced with !!. The
                    // validation result reaches the fragment through CallbackDispatcher with code
                    // 20, not through a return value here.
                    val validator = FieldValidator(fragment.requireContext())
                    validator.listener = CallbackDispatcher(fragment, 20)
                    validator.show(
                        arrayOf(
                            fragment.savedFormData!!.errorHandler
                        )
                    )
                }
            }

            /* Click on save button and continue button */
            1 -> {
                // Kind 1 is the multi-step transfer form. It first validates the rendered items,
                // and only when all pass does it perform the action for fragment.currentStep.
                val fragment = target as TransferServiceFragment
                val binding = extra as FaqItemBinding
                // Hides the keyboard using the clicked view, which must be non-null.
                AppUtils.hideKeyboard(view!!)
                val updateItems = fragment.currentItems
                val formList = fragment.steps
                // A result of -1 is treated as "all valid". Any other value is used as the
                // position of the failing item.
                val validation = fragment.validateRenderingItems(updateItems, formList)
                if (validation != -1) {
                    // Show validation errors and scroll to the first invalid item
                    for (item in updateItems) {
                        // Every item that has rules is flagged, not just the failing one, so all
                        // invalid fields show their errors once the adapter redraws.
                        val rules = item.rules
                        if (rules != null) {
                            rules.shouldValidate = true
                        }
                    }
                    // The full adapter refresh is what makes the newly set shouldValidate flags
                    // visible. The failing index is then handed to the list.
                    fragment.recyclerViewAdapter.notifyDataSetChanged()
                    binding.recyclerView.l0(validation)
                } else {
                    // Both session branches switch on currentStep 0 to 7 with a default. They
                    // differ only at steps 0, 1, 2 and 5; steps 3, 4, 6, 7 and the default do the
                    // same work in both.
                    val loggedIn = SessionManager.isLoggedIn()
                    // Both meter lists are read before the switch. Step 1 submits moveInMeters and
                    // step 5 submits newServiceMeters.
                    val moveInMeters = fragment.moveInMeterList
                    val newServiceMeters = fragment.newServiceMeterList
                    if (loggedIn) {
                        when (fragment.currentStep) {
                            0 -> {
                                // For a logged-in user step 0 only refreshes move-in data and does
                                // not call goToNextStep here.
                                fragment.refreshMoveInData()
                            }

                            1 -> {
                                // Account-type fields are filled before applyStepSpecificUpdates,
                                // so those updates see them. The request then uses the stop
                                // address's account number.
                                fragment.fillAccountTypeFields()
                                fragment.applyStepSpecificUpdates()

                                val transferData = fragment.stopAccountAddress
                                // When validatedAccount is null, the safe call yields null and
                                // Kotlin's toString on a null value produces the text "null",
                                // which is what gets passed as the utility id.
                                fragment.submitTransferRequest(
                                    AppUtils.nullToEmpty(transferData?.accountNumber),
                                    fragment.validatedAccount?.getUtilityId().toString(),
                                    moveInMeters
                                )
                            }

                            2 -> {
                                fragment.goToNextStep()
                            }

                            3 -> {
                                // Fields here are looked up by parameter name. If "serviceAddress"
                                // is absent, the step does nothing, and the form neither saves an
                                // address nor fetches meters.
                                val addressField = fragment.findFormItemByParameterName(
                                    "serviceAddress",
                                    formList
                                )
                                if (addressField != null) {
                                    // Build the address and save it as the selected move-in address
                                    fragment.moveInAddress = FormDataUtils.buildAddressInput(addressField).first
                                    // The date mapper is reset to the current date before
                                    // applyStepSpecificUpdates, so those updates use the fresh
                                    // date.
                                    fragment.moveInDateMapper = ListUtils.currentDate()
                                    fragment.applyStepSpecificUpdates()
                                    // Fetch meter data for this address
                                    fragment.fetchMeterInfo()
                                }
                            }

                            4 -> {
                                // Paperless preference update
                                val paperlessField = fragment.findFormItemByParameterName(
                                    "optedPaperlessBillReview",
                                    formList
                                )
                                // The opt-in field's value is copied into the review field's
                                // value, then written back with update. If "optInPaperlessBill" is
                                // missing, "" is applied.
                                if (paperlessField != null) {
                                    val updatedValue = paperlessField.formValue()
                                    val optInField = fragment.findFormItemByParameterName(
                                        "optInPaperlessBill",
                                        formList
                                    )

                                    updatedValue.applyValue(
                                        AppUtils.nullToEmpty(optInField?.formValue()?.value)
                                    )

                                    paperlessField.update("", updatedValue.value)
                                }

                                // Handle mailing address logic
                                val isMailingSameField = fragment.findFormItemByParameterName(
                                    "isMailingSame",
                                    formList
                                )
                                // The string "1" in the isMailingSame field selects the
                                // same-as-service mailing address. The result is also stored on
                                // the fragment for later steps.
                                val isMailingSame = StringUtils.equalsIgnoreCase(
                                    isMailingSameField?.formValue()?.value,
                                    "1",
                                    true
                                )
                                fragment.mailingAddressSame = isMailingSame

                                if (isMailingSame) {
                                    fragment.fillMailingAddress()
                                } else {
                                    // The old selected line is read before mailingAddress is
                                    // replaced, because afterwards the field points to the freshly
                                    // built address. That value is then set on the new object.
                                    val fm = fragment.mailingAddress
                                    // Preserve selected line, then rebuild from form state
                                    val selectedLine = AppUtils.defaultIfEmpty(
                                        fm?.selectedLine
                                    )
                                    fragment.mailingAddress = fragment.buildMailingAddress(formList)
                                    fragment.mailingAddress?.selLine = selectedLine
                                }

                                // Order matters here: fill account-type fields, apply step
                                // updates, then advance. This matches how step 1 prepares its data
                                // before submitting.
                                fragment.fillAccountTypeFields()
                                fragment.applyStepSpecificUpdates()
                                fragment.goToNextStep()
                            }

                            5 -> {
                                // The co-applicant is computed before applyStepSpecificUpdates so
                                // the updates include it. The request then uses the move-in
                                // address's account number and the new-service meters.
                                fragment.computeCoApplicant()
                                fragment.applyStepSpecificUpdates()

                                val transferData = fragment.moveInAddress
                                fragment.submitTransferRequest(
                                    AppUtils.nullToEmpty(transferData?.accountNumber),
                                    fragment.validatedAccount?.getUtilityId().toString(),
                                    newServiceMeters
                                )
                            }

                            6 -> {
                                // Steps 2 and 6 only advance for a logged-in user. Step 2 for a
                                // guest also applies step updates first.
                                fragment.goToNextStep()
                            }

                            7 -> {
                                // Step 7 sends the transfer request with false, and the default
                                // branch applies updates and advances for any step outside 0 to 7.
                                fragment.sendTransferRequest(false)
                            }

                            else -> {
                                fragment.applyStepSpecificUpdates()
                                fragment.goToNextStep()
                            }
                        }
                    } else {
                        when (fragment.currentStep) {
                            0 -> {
                                // The guest path starts with identity verification. Account number
                                // and zip code are looked up by field name rather than by
                                // parameter name, and a missing field contributes "".
                                val accountField = fragment.findFormItemByName(
                                    "accountNumber",
                                    formList
                                )
                                val id = AppUtils.nullToEmpty(
                                    accountField?.formValue()?.value
                                )

                                // Get zip code
                                val zipField = fragment.findFormItemByName(
                                    "zipCode",
                                    formList
                                )
                                val filterData = AppUtils.nullToEmpty(
                                    zipField?.formValue()?.value
                                )

                                // Skip the lookup when the same data was already verified
                                if (fragment.formState != null
                                    && fragment.formState!!.isValid(id, 5, filterData)
                                    && fragment.formState?.verified == true
                                ) {
                                    fragment.goToNextStep()
                                    return
                                }

                                // Perform account verification
                                val type = FieldType.ZIP_CODE
                                // The new state is stored before the lookup starts, so the next
                                // click's isValid check compares against these inputs. The same
                                // constant 5 is passed to both the state and the lookup.
                                fragment.formState = DynamicFormState(
                                    id, 5, filterData
                                )
                                fragment.hideKeyboard()
                                fragment.stopServiceViewModel.value
                                    .lookupByIdentity(id, type, filterData, 5)
                            }

                            /* Step 1: Fetch billing info (bill and past bill dates) */
                            1 -> {
                                // For a guest, step 1 builds the billing dates locally: bills from
                                // ListUtils.billData(), past bills from loadPastBills, and label
                                // "Y".
                                val billData = BillCycleDates()
                                billData.label = "Y"
                                billData.bills = ListUtils.billData().items
                                billData.pastBills = ListUtils.loadPastBills()

                                // Every bill's dateText is keyed to the same pastBills list, so
                                // two bills with the same dateText share one entry.
                                for (e in billData.bills) {
                                    billData.extras.put(e.dateText, billData.pastBills)
                                }

                                // Passes the first bill's dateText, or "" when that entry or its
                                // text is null.
                                BillCycleDates.requireValue(
                                    AppUtils.nullToEmpty(
                                        (CollectionUtils.first<Any>(
                                            billData.bills
                                        ) as BillCycleEntry?)?.dateText)
                                )

                                val maxDate = AppUtils.nullToEmpty(
                                    (CollectionUtils.last<Any>(
                                        billData.bills
                                    ) as BillCycleEntry?)?.dateText
                                )

                                // The mapper is stored before applyStepSpecificUpdates so those
                                // updates read it. After that the request is submitted exactly as
                                // on the logged-in path.
                                fragment.moveOutDateMapper = billData
                                fragment.applyStepSpecificUpdates()

                                val transferData = fragment.stopAccountAddress
                                fragment.submitTransferRequest(
                                    AppUtils.nullToEmpty(transferData?.accountNumber),
                                    fragment.validatedAccount?.getUtilityId().toString(),
                                    moveInMeters
                                )
                            }

                            2 -> {
                                // Unlike the logged-in path, a guest's step 2 applies
                                // step-specific updates before advancing.
                                fragment.applyStepSpecificUpdates()
                                fragment.goToNextStep()
                            }

                            /* Step 3: Extract address input and fetch meter info */
                            3 -> {
                                // Same as the logged-in step 3: nothing happens without a
                                // "serviceAddress" field, and otherwise the move-in address and
                                // date are set before updates and the meter fetch.
                                val addressField = fragment.findFormItemByParameterName(
                                    "serviceAddress",
                                    formList
                                )

                                if (addressField != null) {
                                    val buildAddr = FormDataUtils.buildAddressInput(addressField)
                                    val info = buildAddr.first

                                    fragment.moveInAddress = info

                                    fragment.moveInDateMapper = ListUtils.currentDate()
                                    fragment.applyStepSpecificUpdates()

                                    fragment.fetchMeterInfo()
                                }
                            }

                            /* Step 4: Paperless opt-in and mailing address */
                            4 -> {
                                // Same paperless and mailing logic as the logged-in step 4. The
                                // variable name aside, this reads the "optedPaperlessBillReview"
                                // field.
                                val recurringPayment = fragment.findFormItemByParameterName(
                                    "optedPaperlessBillReview",
                                    formList
                                )

                                if (recurringPayment != null) {
                                    val formValue = recurringPayment.formValue()

                                    val optInPaperlessBill = fragment.findFormItemByParameterName(
                                        "optInPaperlessBill",
                                        formList
                                    )

                                    // Apply the opt-in value into current one
                                    formValue.applyValue(AppUtils.nullToEmpty(optInPaperlessBill?.formValue()?.value))

                                    recurringPayment.update("", formValue.value)
                                }

                                // Determine if mailing address is same
                                val item = fragment.findFormItemByParameterName("isMailingSame", formList)

                                val sameAddress = StringUtils.equalsIgnoreCase(
                                    item?.formValue()?.value, "1", true
                                )

                                fragment.mailingAddressSame = sameAddress

                                if (sameAddress) {
                                    fragment.fillMailingAddress()
                                } else {
                                    val fm = fragment.mailingAddress
                                    val selectedLine = AppUtils.defaultIfEmpty(
                                        fm?.selectedLine
                                    )
                                    fragment.mailingAddress = fragment.buildMailingAddress(formList)

                                    fragment.mailingAddress?.selLine = selectedLine
                                }

                                fragment.fillAccountTypeFields()
                                fragment.applyStepSpecificUpdates()
                                fragment.goToNextStep()
                            }

                            5 -> {
                                // A guest's step 5 also resets the move-in date to the current
                                // date before computing the co-applicant and submitting with the
                                // new-service meters.
                                fragment.moveInDateMapper = ListUtils.currentDate()

                                fragment.computeCoApplicant()
                                fragment.applyStepSpecificUpdates()

                                val transferData = fragment.moveInAddress
                                fragment.submitTransferRequest(
                                    AppUtils.nullToEmpty(transferData?.accountNumber),
                                    fragment.validatedAccount?.getUtilityId().toString(),
                                    newServiceMeters
                                )
                            }

                            6 -> {
                                fragment.goToNextStep()
                            }

                            7 -> {
                                fragment.sendTransferRequest(false)
                            }

                            else -> {
                                fragment.applyStepSpecificUpdates()
                                fragment.goToNextStep()
                            }
                        }
                    }


                }
            }

            // Two-step address verification: select an address, then validate the entered details
            2 -> {
                // Kind 2 drives the two-step dialog through selectionMode. In mode 1 the user must
                // have chosen an address, and the dialog then switches to mode 2. In mode 2 the
                // phone field is validated. Any other mode does nothing.
                val dialog = target as TwoStepAddressVerificationDialog
                val binding = extra as ContentBinding
                val mode = dialog.selectionMode
                if (mode == 1) {
                    if (dialog.selectedAddress != null) {
                        // The pre-increment writes the new mode back to the dialog. Because the
                        // mode was just read as 1, the result here is 2, so the UI switch below
                        // runs.
                        val selValue = ++dialog.selectionMode
                        if (selValue == 2) {
                            val addVal = dialog.selectedAddress
                            val str = addVal!!.description
                            // The chosen address's description becomes the title. The list and
                            // subtitle are hidden and the text input is shown, all through
                            // dialogBinding, which must be non-null.
                            dialog.dialogBinding!!.titleView.setText(str)
                            dialog.dialogBinding!!.addressList.setVisibility(View.GONE)
                            dialog.dialogBinding!!.editText.setVisibility(View.VISIBLE)
                            dialog.dialogBinding!!.subtitleView.setVisibility(View.GONE)
                        }
                    } else {
                        // With no address chosen, an alert is shown only while the dialog has an
                        // activity; a detached dialog ignores the click.
                        val activity = dialog.getActivity()
                        if (activity != null) {
                            UiHelper.showAlertDialog(
                                FormDataUtils.getResourceString(
                                    R.string.crm_Verify_Please_select_service_address
                                ),
                                activity
                            )
                        }
                    }
                } else if (mode == 2) {
                    // The validator's context comes from the next button. The validation outcome
                    // goes to CallbackDispatcher with code 21 on the dialog, and phoneField must
                    // be non-null.
                    val context = binding.nextButton.getContext()
                    val validator = FieldValidator(context)
                    validator.listener = CallbackDispatcher(dialog, 21)
                    validator.show(
                        arrayOf(dialog.phoneField!!.errorHandler)
                    )
                }
            }

            /* Handle location view click for map fragment */
            3 -> {
                // Kind 3 does nothing when target is null. Otherwise the wrapped target must be
                // MapCallbacks, and the camera is centred on the store's coordinates at zoom 14.
                val business = extra as Store
                val binding = target as CallbackDispatcher?
                if (binding != null) {
                    val scaleh = binding.target as MapCallbacks
                    val latitude = business.latitude
                    val longitude = business.longitude

                    scaleh.mapFragment?.let { mapHolder ->
                        BaseMapFragment.moveCamera(mapHolder.mapHolder, LatLng(latitude, longitude), 14.0f)
                    }

                    // updateMap runs even when mapFragment is null and the camera was not moved.
                    scaleh.updateMap()
                }
            }

            4 -> {
                // Kinds 4 and 25 simply forward the item to the listener passed as target.
                val clickListener = target as MenuItemClickListener
                val item = extra as MenuItemData
                clickListener.onItemSelected(item)
            }

            // Handle click of account info options in profile menu options listing
            5 -> {
                // Kind 5 maps the "MENU_SERVICE_ADDRESSES" id to the "ACCOUNT_INFO" module and
                // forwards any other id unchanged as the module name. Without a communication
                // listener the click is ignored.
                val binding = (target as MenuClickDelegate)
                val fragment = binding.target as ProfileMenuFragment
                val menuEntry = extra as MenuEntry
                val menuID = menuEntry.id

                if (menuID == "MENU_SERVICE_ADDRESSES") {
                    var listener = fragment.getFragmentCommListener()
                    if (null != listener) {
                        listener.openModule(null, "ACCOUNT_INFO")
                    }
                } else {
                    var listener = fragment.getFragmentCommListener()
                    if (null != listener) {
                        listener.openModule(null, menuID)
                    }
                }
            }

            6 -> {
                // Kind 6 acts only on the "TEXT_TO_PAY_ENROLL" tag; any other tag is ignored.
                val fragment = target as TextToPayFragment
                val details = extra as ApiErrorDetails
                if (details.tag == "TEXT_TO_PAY_ENROLL") {
                    fragment.onEnrollClicked()
                }
            }

            // Click on the next button
            7 -> {
                // Kind 7 validates the phone field and then prepares text-to-pay data for review.
                // The validator's callback shares valueHolder with this code.
                val binding = target as app.billing.texttopay.TextToPayEnrollBinding
                val fragment = extra as TextToPayEnrollFragment
                val btnNext = binding.layoutButtons.btnNext
                fragment.context
                AppUtils.hideKeyboard(btnNext)
                // The BooleanRef starts false. The branch proceeds only if the callback has set it
                // to true by the time show returns, because it is read immediately afterwards.
                val valueHolder = Ref.BooleanRef()
                val dialog = FieldValidator(fragment.requireContext())
                dialog.listener = TextToPayLoadCallback(fragment, valueHolder)
                dialog.show(
                    arrayOf(
                        fragment.phoneField!!.errorHandler
                    )
                )

                if (valueHolder.element) {
                    // The same phone text is stored both as phoneToEdit and on textToPayData,
                    // together with the selected payment method.
                    val field = fragment.phoneField?.editText?.text.toString()
                    fragment.phoneToEdit = field

                    fragment.textToPayData?.paymentMethod = fragment.selectedPaymentMethod

                    fragment.textToPayData?.phoneNumber = field

                    // Edit mode is chosen when the arguments contain "PHONE_TO_EDIT". The id then
                    // comes from the "TEXT_TO_PAYID" argument converted with toString.
                    if (fragment.arguments?.containsKey("PHONE_TO_EDIT") == true) {
                        fragment.textToPayData?.isEditing = true
                        fragment.textToPayData?.textToPayId =
                            fragment.getArguments()?.get("TEXT_TO_PAYID").toString()
                    }

                    val controller = fragment.modalController

                    // Review is reached only through the modal controller; if it is null, the data
                    // is updated but nothing navigates.
                    controller?.onProceedToReview()
                }
            }

            /* Load payment profiles on retry */
            8 -> {
                // Kind 8 retries only for the "GET_PAYMENT_PROFILE_LIST" tag and only when a login
                // session exists. It reloads profiles for that user's uuid.
                val fragment = target as TextToPayEnrollFragment
                val details = extra as ApiErrorDetails
                if (details.tag == "GET_PAYMENT_PROFILE_LIST") {
                    val userData = SessionManager.getLoginData()
                    if (userData != null) {
                        fragment.hideKeyboard()

                        fragment.paymentMethodViewModel.value.loadPaymentProfiles(
                            userData.uuid
                        )
                    }
                }
            }

            /* Handle action on snack bar */
            9 -> {
                // Kind 9 passes the tag through with !!, so an ApiErrorDetails whose tag is null
                // fails here.
                val fragment = target as TextToPayFragment2
                val details = extra as ApiErrorDetails
                val tag = details.tag

                fragment.handleAction(tag!!)
            }

            10 -> {
                // Kind 10 cancels the task held by the delegate, if there is one. Saving false
                // under "TOUCHENABBLED" and refreshing the switch happen even when target or its
                // task is null.
                val fragment = extra as SettingsFragment
                val taggedDelegate = target as TaggedDelegate?

                if (taggedDelegate != null) {
                    val cancelableTask = taggedDelegate.target as CancelableTask?
                    if (cancelableTask != null) {
                        cancelableTask.cancel()
                    }
                }
                ViewFinder.save(false, "TOUCHENABBLED")
                fragment.refreshTouchSwitch()
            }

            /* Check the switch without triggering its listener */
            11 -> {
                // Kind 11 requires binding to be non-null. The listener is removed before
                // setChecked(true) and set again afterwards, so the handler passed as extra is the
                // one attached from then on.
                val fragment = target as SettingsFragment
                val handler = extra as CheckedChangeHandler
                fragment.binding!!.switchButton.setOnCheckedChangeListener(null)
                fragment.binding!!.switchButton.setChecked(true)
                fragment.binding!!.switchButton.setOnCheckedChangeListener(handler)
            }

            /* Handle click to set preference language */
            12 -> {
                // Kind 12 sends the chosen language code with the session uuid, or "" when nobody
                // is logged in, tagged "UPDATE_LANGUAGE".
                val fragment = target as SettingsFragment
                val item = extra as LanguageItem
                fragment.hideKeyboard()
                val viewModel = fragment.profileViewModel.value
                val language = item.languageCode

                val userData = SessionManager.getLoginData()
                val uuid = AppUtils.nullToEmpty((if (userData == null) null else userData.uuid))

                val repository = viewModel.repository()
                val params = HashMap<String, String?>()
                params["language"] = language
                params["uuid"] = uuid

                ApiClient.request(
                    repository, ProfileApiUrls.updateLanguage, "UPDATE_LANGUAGE", params,
                    null, null, false, null, 1016
                )
            }

            /* Handle click of change password */
            13 -> {
                // Kind 13 always ends by logging out through UiHelper.logout with code 6. The
                // stored-password update before it runs only when a pending task exists.
                val fragment = target as ChangePasswordFragment
                val activity = extra as FragmentActivity

                val pendingTask = fragment.pendingTask as CustomTabsResult?
                if (pendingTask != null) {
                    // newPassword is read before resetState is called, then saved under "password"
                    // and passed to the dashboard's updateValue together with the field's type.
                    val currentPassword = fragment.newPassword
                    fragment.resetState()

                    ViewFinder.save(currentPassword, "password")

                    val fieldType = (pendingTask.type as FormField).type
                    (pendingTask.updater as DashboardFragment).updateValue(fieldType, currentPassword)
                }

                UiHelper.logout(6, activity, false)
            }

            /* Handle click on a message */
            14 -> {
                // Kind 14 sets state to 1 and then updates the message list by id. A read message
                // goes through updateSelection with its read flag, and an unread one goes through
                // updateWithIds with its position.
                val fragment = target as MessageThreadFragment
                val item = extra as MessageItem

                fragment.state = 1
                fragment.hideKeyboard()
                if (item.isRead) {
                    val ids = arrayOf<String?>(item.id)
                    fragment.messageList().updateSelection(ids, item.isRead)
                } else {
                    fragment.hideKeyboard()
                    val ids = arrayOf<String?>(item.id)
                    fragment.messageList().updateWithIds(ids, arrayOf(item.position()))
                }
            }

            15 -> {
                // Kind 15 acts only on the "PRINT_RECEIPT" tag, sending the receipt.
                val fragment = target as PaymentSuccessFragment
                val details = extra as ApiErrorDetails
                if (details.tag == "PRINT_RECEIPT") {
                    fragment.sendPaymentReceipt()
                }
            }

            /* Handle click to remove attachment */
            16 -> {
                val attachment = extra as Attachment
                // Kind 16 ignores the click when no handler is attached.
                val handler = target as AttachmentActionHandler?
                handler?.remove(attachment)
            }

            17 -> {
                // Kind 17 builds a request of the form {"accountNumber": number or ""}. It
                // launches DownloadDataCoroutine in a new scope on the main dispatcher, and a
                // fresh scope is created for each click.
                val data = extra as ItemData
                val handler = target as TaskDispatcher?
                if (handler != null) {
                    val accountNumber = data.accountNumber
                    val fragment = handler.target as AccountInfoFragment
                    val jsonRequest = JSONObject()
                    jsonRequest.put(
                        "accountNumber",
                        AppUtils.nullToEmpty(accountNumber)
                    )

                    val mainScope = CoroutineScopes.create(MainDispatcherHolder.dispatcher)
                    CoroutineLauncher.launch(
                        mainScope, null,
                        DownloadDataCoroutine(fragment, mainScope, jsonRequest, null),
                        3
                    )
                }
            }

            // Handle form submission with validation.
            18 -> {
                // Kind 18 stops at the first failing field. A checkbox fails only when it has
                // active rules and its value is not "1", and this shows an alert. Any other field
                // type fails when isFieldValid returns false.
                val fragment = target as LinkAdditionalAccountFragment
                val binding = extra as FaqItemBinding

                val fields = fragment.currentFields
                var index = -1

                for (i in fields.indices) {
                    val field = fields[i]

                    // Example: for fields [valid text, required unchecked checkbox, invalid text],
                    // index becomes 1 and the checkbox's message is shown. A checkbox with null or
                    // inactive rules always passes.
                    if (field.type == "checkbox") {
                        if (field.rules != null && field.rules!!.isActive()
                            && !StringUtils.equalsIgnoreCase(field.formValue().value, "1", true)
                        ) {
                            index = i
                            // When the rule has no errorMessage, this fixed fallback text is
                            // shown.
                            val message = field.rules?.errorMessage ?: "Some Error Occurred"

                            UiHelper.showAlertDialog(
                                message,
                                fragment.requireActivity(),
                                null, false, 0, null, null, null, null, false,
                                0, null, null, 131068
                            )

                            break
                        }
                    } else {
                        if (!FormDataUtils.isFieldValid(field, fragment.requireActivity())) {
                            index = i
                            break
                        }
                    }
                }

                // As in kind 1, all fields with rules are flagged so their errors render after the
                // adapter refresh, and the failing index is handed to the list.
                if (index != -1) {
                    for (item in fields) {
                        val rules = item.rules
                        if (rules != null) {
                            rules.shouldValidate = true
                        }
                    }

                    fragment.recyclerViewAdapter.notifyDataSetChanged()
                    binding.recyclerView.l0(index)
                } else if (fragment.currentStep == 0) {
                    val accountField = fragment.findFieldByName("accountNumber")
                    val id: String = accountField?.formValue()?.value ?: ""

                    val zipField = fragment.findFieldByName("zipCode")
                    val zip: String = zipField?.formValue()?.value ?: ""

                    val registrationTypeField = fragment.findFieldByName("registrationType")
                    StringUtils.equalsIgnoreCase(
                        registrationTypeField?.formValue()?.label,
                        "regis-step-1-1",
                        true
                    )

                    val idNumberField = fragment.findFieldByName("idNumber")
                    if (idNumberField != null) {
                        val idNumber = idNumberField.formValue().value
                    }

                    val updateField = fragment.findFieldByName("isSubscribeNotification")

                    // Each of these flags is true only when the field's value is exactly "1". A
                    // missing field gives false.
                    fragment.defaultPreferences =
                        AppUtils.nullToEmpty(updateField?.formValue()?.value) == "1"

                    val enrollField = fragment.findFieldByName("isPaperless")

                    fragment.enrolled =
                        AppUtils.nullToEmpty(enrollField?.formValue()?.value) == "1"

                    // A lookup is needed when no state exists, when the account or zip changed, or
                    // when the previous attempt was not verified. Otherwise the form advances
                    // without a network call.
                    if ((fragment.dynamicFormState == null) || !fragment.dynamicFormState!!
                            .isValid(id, 7, zip)
                        || !fragment.dynamicFormState!!.verified
                    ) {
                        val type = FieldType.ZIP_CODE

                        // The new state is stored before the lookup, and the lookup reads its
                        // inputs back from contractAccountNumber and userId, which hold the
                        // account number and zip.
                        fragment.dynamicFormState = DynamicFormState(
                            7,
                            id, type, zip,
                            null
                        )

                        fragment.contractAccountNumber = id
                        fragment.userId = zip
                        fragment.hideKeyboard()

                        fragment.accountViewModel.value.profileRepository.value.lookupByIdentity(
                            fragment.contractAccountNumber,
                            type, fragment.userId,
                            7, null
                        )
                    } else {
                        // Data already verified: advance to the next step
                        fragment.currentStep =
                            Math.min(fragment.stepList.size - 1, fragment.currentStep + 1)

                        if (fragment.currentStep == 0) {
                            fragment.customerNumber = ""
                        }
                        // Button labels come from the new step's entry in stepList, and binding
                        // must be non-null.
                        fragment.binding!!.buttonLayout.btnNext
                            .setText(
                                fragment.stepList.get(fragment.currentStep).nextButtonText
                            )
                        fragment.binding!!.buttonLayout.btnBack
                            .setText(
                                fragment.stepList.get(fragment.currentStep).backButtonText
                            )
                        fragment.refreshStep()
                    }
                }
            }

            19 -> {
                // Kinds 19, 20, 21 and 26 pass the error tag unchanged to the fragment's handler.
                val fragment = target as AddressFragment
                val details = extra as ApiErrorDetails
                AddressFragment.showError(fragment, details.tag)
            }

            20 -> {
                val fragment = target as AccountInfoFragment
                val details = extra as ApiErrorDetails

                val value = details.tag

                fragment.handleAction(value)
            }

            21 -> {
                val fragment = target as AccountFragment
                val details = extra as ApiErrorDetails
                fragment.handleRetry(details.tag)
            }

            /* Handle click on an address */
            22 -> {
                // pendingAddress is set before putDefaultServiceAddress, so that call acts on the
                // tapped account.
                val fragment = target as AccountFragment
                val account = extra as CustomerAccount
                fragment.pendingAddress = account
                fragment.putDefaultServiceAddress()
            }

            /* Handle selection of an account in the bottom sheet */
            23 -> {
                // Kind 23 notifies the callback when the tapped account differs from the current
                // selection by serviceAccountNumber. When there is no selection, or the same
                // account is tapped, it notifies only if the sheet is not the dashboard-module
                // style. The sheet is dismissed in every case.
                val binding = target as DelegatingHandler
                val data = extra as AccountSelectionModuleData

                val account = data.data!!
                val fragment = binding.target as AccountDropdownBottomSheet
                val address = fragment.selectedAccount

                // Example: in the dashboard-module style, tapping the already selected account
                // skips the callback and only closes the sheet.
                if (null != address && !StringUtils.equalsIgnoreCase(
                        address.serviceAccountNumber,
                        account.serviceAccountNumber, true
                    )
                ) {
                    fragment.callback?.onAccountSelected(account)
                } else if (fragment.style != BottomSheetType.DASHBOARD_MODULE_ACCOUNT_BOTTOMSHEET) {
                    fragment.callback?.onAccountSelected(account)
                }
                fragment.dismissSheet()
            }

            /* Handle click on a notification preference */
            24 -> {
                // Kind 24 does nothing unless the current account exists and is enabled. It then
                // routes by category: "HighUsage" resets usageCount before opening details,
                // "QuietHours" opens its own dialog, and any other category opens details for that
                // category.
                val vm = target as TaskHolder
                val item = extra as PreferenceItem

                if ((FormDataUtils.currentAccount()
                        ?.enabled != true)
                ) {
                    return
                }
                val category = item.category
                val isHighUsage = category == "HighUsage"
                val entries = item.entries
                val fragment = vm.target as NotificationPreferencesFragment2
                if (isHighUsage) {
                    if ((FormDataUtils.currentAccount()
                            ?.enabled != true)
                    ) {
                        return
                    }
                    fragment.usageCount = 0
                    NotificationPreferencesFragment2.openUsageDetails(
                        fragment, "HighUsage",
                        entries
                    )
                } else if (category == "QuietHours") {
                    if ((FormDataUtils.currentAccount()
                            ?.enabled != true)
                    ) {
                        return
                    }

                    // Without preferenceSettings no dialog opens; an alert is shown instead, and
                    // only while the fragment has an activity.
                    if (fragment.preferenceSettings != null) {
                        val manager = fragment.childFragmentManager
                        val data = fragment.preferenceSettings

                        val args = Bundle()
                        if (data != null) args.putParcelable("com.pelnelio.scm.PREFERENCE_DATA", data)

                        val dialog = QuietHoursFragment()

                        dialog.setArguments(args)
                        // The dialog is shown only if no fragment with that tag is already added,
                        // so a double tap does not stack two copies.
                        val existing = manager.findFragmentByTag("QuietHoursFragment")
                        if ((existing?.isAdded != true)) {
                            dialog.show(manager, "QuietHoursFragment")
                        }
                    } else {
                        val activity = fragment.getActivity()
                        if (activity != null) {
                            UiHelper.showAlertDialog(
                                fragment.formatResourceStrings(
                                    R.string.ML_SignUpAlert_QuitHours_5,
                                    R.string.ML_SignUpAlert_QuitHours_5_UAI
                                ),
                                activity, null, false, 0, null,
                                null, null, null, false,
                                0, null, null, 131068
                            )
                        }
                    }
                } else {
                    NotificationPreferencesFragment2.openUsageDetails(
                        fragment,
                        category, entries
                    )
                }
            }

            25 -> {
                val listener = target as ModuleItemListener
                val item = extra as SimpleListItem
                listener.onItemClick(item)
            }

            26 -> {
                val fragment = target as TfaDeviceListFragment
                val details = extra as ApiErrorDetails
                fragment.handleAction(details.tag)
            }

            /* Handle removal of a device */
            27 -> {
                // Kind 27 hands the tapped device to removeDevice.
                val fragment = target as TfaDeviceListFragment
                val deviceResponse = extra as DeviceItem
                fragment.removeDevice(deviceResponse)
            }

            28 -> {
                // Kind 28 reacts only to "TAG_PERSONAL_INFO" by downloading data again; other tags
                // are ignored.
                val tabFragment = target as MyProfileFragment
                val details = extra as ApiErrorDetails
                val task = details.tag
                when (task) {
                    "TAG_PERSONAL_INFO" -> {
                        tabFragment.downloadData()
                    }
                }
            }
            else ->  {
                // The default branch first dismisses the confirmation dialog. A blank password
                // sets validationState to 2 and asks for the password again; otherwise loading is
                // shown and the removal request is sent.
                val alertDialog = target as AlertDialog
                val fragment = extra as MyProfileFragment
                alertDialog.dismiss()
                if (AppUtils.isBlankValue(fragment.password)) {
                    fragment.validationState = 2
                    fragment.showPasswordDialog()
                } else {
                    fragment.showLoading()

                    val viewModel = fragment.profileViewModel.value
                    val password = AppUtils.nullToEmpty(
                        fragment.password
                    )

                    // Request removal of the account
                    val repository = viewModel.repository()
                    // uuid and username are added only when a session exists. password and an
                    // empty comment are always sent, tagged "TAG_FORGET_ME".
                    val params = HashMap<String, String?>()
                    val userData = SessionManager.getLoginData()
                    if (userData != null) {
                        params["uuid"] = userData.uuid
                        params["username"] = userData.userName
                    }
                    params["password"] = password
                    params["comment"] = ""
                    ApiClient.request(
                        repository, ProfileApiUrls.forgetMe, "TAG_FORGET_ME", params,
                        null, null, false, null, 1016
                    )
                }
            }
        }
    }
}
