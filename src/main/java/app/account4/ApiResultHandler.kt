/*
 * Handles the results of address-related API calls, with the index deciding which kind of result
 * is expected. The two success branches close the progress dialog, show a success alert, post the
 * mailing address on EventBus under code 22 and navigate back. The country and state branches
 * replace the fragment's lists and the shared CacheStore, re-select the current choice in the new
 * list, and may then open a chooser or start a state fetch. The suggestion branch either saves a
 * single described suggestion or lets the user choose. The fallback branch reads an
 * ApiErrorDetails and turns it into tracking and user feedback based on its status code.
 */
package app.account4

import app.binding.TaggedHolder
import app.constants.CacheStore
import app.error2.ApiErrorDetails
import app.form.ItemGroup
import app.result.EventBus
import app.result.Resource
import app.stopservice.ClickDispatcher
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState
import app.util4.StringResolver

/**
 * Branches 0 and 1 ignore value. Every other branch casts value to Resource and reads its data, so
 * a value of any other type throws.
 */
internal class ApiResultHandler(private val fragment: AddressFragment, private val index: Int) :
    (Any) -> Unit {
    override fun invoke(value: Any) {
        when (index) {
            0 -> {
                // Branches 0 and 1 differ only in the analytics record they write; branch 1 logs
                // before it dismisses the dialog.
                fragment.dismissDialog()
                fragment.trackEvent(
                    screenName = "Account",
                    categoryName = "Account Information",
                    actionName = "Edit Mailing Address",
                    labelName = "Edited Mailing Address successfully",
                    callingScreen = SessionManager.generateSessionId(),
                    eventStatus = 1
                )
                UiHelper.showAlertDialog(
                    fragment.requireActivity(),
                    fragment.formatResourceStrings(
                        R.string.RE_HEADER_SUCCESSTEXT,
                        R.string.ML_Service_Settings_Lbl_Success
                    ),
                    fragment.getString(R.string.COMMON_LBL_OK)
                )
                // Posts whatever mailingAddress the fragment holds at this moment under code 22,
                // then goBack leaves the screen.
                EventBus.post(22, fragment.mailingAddress)
                fragment.goBack()
            }

            1 -> {
                // buildAddressRequest is called again here only to produce the logged text.
                fragment.logAnalyticsEvent(
                    eventName = "MAILING_ADDRESS_UPDATE_SUCCESS",
                    eventData = fragment.buildAddressRequest().toString()
                )
                fragment.dismissDialog()
                UiHelper.showAlertDialog(
                    fragment.requireActivity(),
                    fragment.formatResourceStrings(
                        R.string.RE_HEADER_SUCCESSTEXT,
                        R.string.ML_Service_Settings_Lbl_Success
                    ),
                    fragment.getString(R.string.COMMON_LBL_OK)
                )
                EventBus.post(22, fragment.mailingAddress)
                fragment.goBack()
            }

            2 -> {
                ((value as Resource<*>).data as ArrayList<SCMCountry>?)?.run {
                    fragment.dismissDialog()
                    with(SupportLinks.helper) {
                        // The shared cache is cleared and refilled rather than merged, so it ends
                        // up holding exactly the freshly loaded countries; fragment.countries is
                        // replaced the same way.
                        CacheStore.countries.apply {
                            clear()
                            addAll(this@run)
                        }
                    }
                    fragment.countries.apply {
                        clear()
                        addAll(this@run)
                    }
                    // re-select the current country from the loaded list
                    fragment.selectedCountry =
                        fragment.countries.find {
                            it.countryCode.equals(
                                fragment.selectedCountry?.countryCode,
                                true
                            ) || it.countryName.equals(
                                fragment.selectedCountry?.countryCode,
                                true
                            )
                        }
                    // With no selected country, the empty string is passed as the code.
                    fragment.states =
                        with(SupportLinks.helper) {
                            FormDataUtils.getStates(
                                fragment.selectedCountry?.countryCode
                                    ?: ""
                            )
                        }
                    fragment.refreshForm()
                    // openCountriesAfterLoad wins when there are countries to show. Otherwise, a
                    // selected country with no known states triggers fetchStates.
                    if (fragment.openCountriesAfterLoad && fragment.countries.isNotEmpty()) {
                        fragment.showCountrySelection()
                    } else if (fragment.selectedCountry != null && fragment.states.isEmpty()) {
                        fragment.fetchStates(fragment.selectedCountry!!.countryCode)
                    }
                }
            }

            3 -> {
                ((value as Resource<*>).data as ArrayList<SCMState>?)?.let {
                    fragment.dismissDialog()
                    // The fragment keeps only the first state for each stateCode. The cache stores
                    // the raw list under the selected country code, or under the empty string when
                    // no country is selected.
                    fragment.states = it.distinctBy { state -> state.stateCode }
                    with(SupportLinks.helper) {
                        CacheStore.statesByCountry[fragment.selectedCountry?.countryCode ?: ""] = it
                    }
                    // re-select the current state from the loaded list
                    fragment.selectedState = fragment.states.find { s ->
                        s.stateCode.equals(fragment.selectedState?.stateCode, true)
                                || s.stateName.equals(
                            fragment.selectedState?.stateCode,
                            true
                        )
                    }
                    fragment.refreshForm()
                    // The state chooser opens automatically only when requested and when there is
                    // something to show.
                    if (fragment.openStatesAfterLoad && fragment.states.isNotEmpty()) {
                        fragment.showStateSelection()
                    }
                }
            }

            4 -> {
                ((value as Resource<*>).data as ArrayList<ItemGroup>?)?.run {
                    fragment.dismissDialog()
                    // An empty list does nothing beyond closing the dialog. A single suggestion
                    // with a description is applied and saved without asking. A single suggestion
                    // without a description, or two or more suggestions, are shown for the user to
                    // pick.
                    if (isNotEmpty()) {
                        if (this.size == 1) {
                            if (AppUtils.hasText(first().description)) {
                                fragment.applySuggestedAddress(first())
                                fragment.saveAddress()
                            } else {
                                fragment.showAddressSuggestions(this)
                            }
                        } else {
                            fragment.showAddressSuggestions(this)
                        }
                    }
                }
            }

            else -> {
                ((value as Resource<*>).data as ApiErrorDetails?)?.let { error ->
                    fragment.dismissDialog()
                    // Only a PUT_MAILING_ADDRESS failure is tracked; other tags go straight to the
                    // status handling.
                    when (error.tag) {
                        "PUT_MAILING_ADDRESS" -> {
                            fragment.trackEvent(
                                screenName = "Account",
                                categoryName = "Account Information",
                                actionName = "failure to Edit Mailing Address",
                                labelName = "Edit Mailing Address failed",
                                callingScreen = SessionManager.generateSessionId(),
                                eventStatus = 0
                            )
                        }
                    }
                    when (error.statusCode) {
                        // Statuses 102 and 103 show an indefinite snackbar whose action goes to
                        // ClickDispatcher with the error. Nothing appears if the fragment has no
                        // activity.
                        102, 103 -> {
                            fragment.activity?.let { activity ->
                                UiHelper.showActivitySnackbar(
                                    activity,
                                    error.message,
                                    Snackbar.LENGTH_INDEFINITE,
                                    StringResolver.resolve(
                                        R.string.RE_UNDO_BUTTON,
                                        R.string.ML_SIGNUP_CustomerVerification_LBL_SendVerificationCode
                                    ),
                                    ClickDispatcher(19, fragment, error)
                                )
                            }
                        }

                        105 -> {
                            fragment.handleDeviceLinkingFailure(
                                TaggedHolder(
                                    7,
                                    fragment,
                                    error
                                )
                            )
                        }

                        // requireActivity throws if the fragment is detached, whereas the snackbar
                        // branch above skips silently in that case.
                        401 -> {
                            val activity = fragment.requireActivity()
                            with(SupportLinks.helper) {
                                FormDataUtils.handleSessionExpired(activity)
                            }
                        }

                        else -> {
                            // Any other status, including unknown ones, shows the error message in
                            // a dialog.
                            with(UiHelper) {
                                error.message.showErrorDialog(fragment.requireActivity())
                            }
                        }
                    }
                }
            }
        }
    }
}
