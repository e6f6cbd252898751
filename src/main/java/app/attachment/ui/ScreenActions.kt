/*
 * Applies the results of the contact-us screen's requests to the ServiceRequest fragment, with
 * index choosing which result an instance handles. Each instance is a function of a Resource: its
 * data is cast to the type that index expects and applied only when non-null. Index 0 stores a
 * loaded saved request and starts a category load. Index 5 replaces topics and requests the topic
 * list, index 4 stores grouped options and refills the form from any saved request, and index 6
 * fills the state list. Indexes 1 and 2 start pending uploads after a send or save and confirm it,
 * index 3 acknowledges an upload, and any other index shows an API error.
 */
package app.attachment.ui

import app.base.BaseFragment
import app.collections.MapUtils
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.isNotNullOrEmpty
import app.util.sanitize
import app.util4.StringResolver
import net.ApiClient
import api.request.ApiEndpoints
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse
import messaging.DraftResult
import messaging.MessageResult

/**
 * Routes resource results back to fragment UI updates.
 */
class ScreenActions(
    private val fragment: ServiceRequest,
    private val index: Int,
) : (Any?) -> Unit {
    /**
     * Each branch casts params to Resource and its data to a fixed type; data of another type
     * makes the cast throw, while null data is ignored.
     */
    override fun invoke(params: Any?) {
        when (index) {
            0 -> {
                val data = (params as Resource<*>).data as SavedRequestDetailResponse?
                if (data != null) {
                    // Branch 4 later reads fragment.savedRequest to prefill the form, and the
                    // download launcher reads its access token.
                    fragment.savedRequest = data
                    fragment.topicOptions.clear()
                    fragment.updateTopicOptions()
                    fragment.viewModel.loadCategories()
                }
            }

            1 -> {
                val data = (params as Resource<*>).data as MessageResult?
                if (data != null) {
                    fragment.dismissDialog()
                    BaseFragment.fetchAccountDetails(fragment, screenName = "CONTACT_US")
                    // A logged-in user passes an empty token; a guest passes the token from the
                    // result, or an empty one if it is null.
                    fragment.uploadPendingAttachments(
                        data.messageId,
                        if (SessionManager.isLoggedIn) "" else data.accessToken ?: "",
                    )
                    fragment.logContactUsEvent(
                        "Submit Contact Us Form",
                        "Contact us form submitted successfully",
                        1,
                    )
                    // Every "{refID}" in the resolved message is replaced, case-sensitively, with
                    // the result's referenceId.
                    UiHelper.showAlertDialog(
                        message = StringResolver.getStringResource(
                            R.string.msgn_RRA,
                            R.plurals.ami_rra,
                        ).replace("{refID}", data.referenceId, false),
                        activity = fragment.requireActivity(),
                        positiveButtonText = StringResolver.getStringResource(R.string.Button_OK, R.plurals.Button_OK),
                        onPositiveClick = ActionClickListener(fragment, 9),
                    )
                }
            }

            2 -> {
                val data = (params as Resource<*>).data as DraftResult?
                if (data != null) {
                    fragment.dismissDialog()
                    // Uploads join the draft by draftMessageId and use the same token rule as the
                    // send branch.
                    fragment.uploadPendingAttachments(
                        data.draftMessageId,
                        if (SessionManager.isLoggedIn) "" else data.accessToken ?: "",
                    )
                    fragment.logContactUsEvent(
                        "Save Contact Us Form",
                        "Contact us form saved successfully",
                        1,
                    )
                    UiHelper.showAlertDialog(
                        data.successMessage,
                        fragment.requireActivity(),
                        positiveButtonText = StringResolver.getStringResource(R.string.Button_OK, R.plurals.Button_OK),
                        onPositiveClick = ActionClickListener(fragment, 5),
                    )
                }
            }

            3 -> {
                val data = (params as Resource<*>).data as String?
                if (data != null) {
                    fragment.dismissDialog()
                    // The upload follows the sent (or saved) request it joins by its message id:
                    // sending the form again here made a second request, whose upload did the same.
                    fragment.logContactUsEvent("File Upload", "File uploaded successfully")
                }
            }

            4 -> {
                val data = (params as Resource<*>).data as ArrayList<OptionItem>?
                if (data != null) {
                    fragment.dismissDialog()
                    fragment.unusedList.clear()
                    // distinctBy keeps the first item per optionId, and groupBy buckets the rest
                    // by sanitized groupKey. putAll adds to the existing map and replaces the list
                    // for any key already present. Example: items (a, g1), (a, g2), (b, g1) reduce
                    // to (a, g1), (b, g1), giving g1 -> [a, b].
                    val unique = data.distinctBy { it.optionId() }
                    fragment.categoryOptions.putAll(unique.groupBy { it.groupKey().sanitize() })

                    fragment.savedRequest?.let { request ->
                        fragment.selectedCategory = fragment.topicOptions.firstOrNull {
                            it.groupKey().equals(
                                request.categoryId,
                                ignoreCase = true,
                            )
                        }
                        fragment.selectedCategory?.let { fragment.applyCategory(it) }
                        fragment.selectedTopic = fragment.categoryOptions[request.categoryId]?.firstOrNull {
                            it.optionId().equals(request.topicId, ignoreCase = true)
                        }
                        fragment.selectedTopic?.let { fragment.applyTopic(it) }
                        // The name field shows the first and last name joined by a single space.
                        fragment.firstNameField?.setText(request.firstName + " " + request.lastName)
                        fragment.emailField?.setText(request.emailAddress)
                        if (!SessionManager.isLoggedIn) {
                            // Example: "12 Main St, Apt 4, CA 90210" splits into "12 Main St",
                            // "Apt 4" and "CA 90210", and the last part yields state "CA" and zip
                            // "90210". A bare last part of "90210" becomes the zip with an empty
                            // state.
                            val addressParts = request.completeAddress.split(",")
                            var addressLine2 = addressParts.getOrNull(0)?.trim().toString().sanitize()
                            var addressLine3 = addressParts.getOrNull(1)?.trim().toString().sanitize()
                            var zipCode = ""
                            var stateName = addressParts.getOrNull(2)?.trim().toString().sanitize()

                            // The last address part holds "state zip", a bare zip code, or nothing
                            if (stateName.isNotNullOrEmpty()) {
                                if (stateName.contains(" ")) {
                                    val stateParts = stateName.split(" ")
                                    stateName = stateParts.getOrNull(0)?.trim().toString().sanitize()
                                    zipCode = stateParts.getOrNull(1)?.trim().toString().sanitize()
                                } else if (AppUtils.isNumeric(stateName)) {
                                    zipCode = stateName
                                    stateName = ""
                                }
                            } else {
                                stateName = ""
                            }

                            // The first comma part goes to addressLine1Field and the second to
                            // addressLine2Field.
                            fragment.addressLine2Field?.setDisplayedText(addressLine3)
                            fragment.addressLine1Field?.setDisplayedText(addressLine2)
                            fragment.zipField?.setDisplayedText(zipCode)

                            // The state code is looked up in pendingList, which branch 6 fills, so
                            // no city is shown unless states arrived earlier. selectedCityOption
                            // is set only when a match exists.
                            val pendingState =
                                fragment.pendingList.firstOrNull { it.stateCode == stateName }
                                    ?.stateName ?: ""
                            if (pendingState.isNotNullOrEmpty()) {
                                fragment.cityField?.setDisplayedText(pendingState)
                                fragment.selectedCityOption =
                                    fragment.pendingList.firstOrNull { it.stateCode == stateName }
                            }
                        }
                        fragment.subjectField?.setText(request.subject)
                        fragment.commentField?.setText(request.comment)
                        // Only the first saved attachment is shown. setupAttachmentList is called
                        // when the adapter is null, before the !! dereference below.
                        if (request.attachments.isNotEmpty()) {
                            if (fragment.attachmentAdapter == null)
                                fragment.setupAttachmentList()
                            fragment.attachments.clear()
                            fragment.attachments.add(request.attachments.first())
                            fragment.attachmentAdapter!!.notifyDataSetChanged()
                            fragment.updateAttachmentVisibility()
                        }
                    }


                    // These calls run whether or not a saved request exists. Each of page indexes
                    // 1, 2 and 3 restores with its own fixed string, and other indexes restore
                    // nothing.
                    if (fragment.pageIndex == 3)
                        ServiceRequest.restoreSelection(
                            fragment,
                            "24"
                        )

                    if (fragment.pageIndex == 1)
                        ServiceRequest.restoreSelection(
                            fragment,
                            "6"
                        )

                    if (fragment.pageIndex == 2)
                        ServiceRequest.restoreSelection(
                            fragment,
                            "4"
                        )
                }
            }

            5 -> {
                val data = (params as Resource<*>).data as ArrayList<OptionItem>?
                if (data != null) {
                    fragment.dismissDialog()
                    // Topics are replaced wholesale before the view is refreshed.
                    fragment.topicOptions.clear()
                    fragment.topicOptions.addAll(data)
                    fragment.unusedList.clear()
                    fragment.updateTopicOptions()
                    val repository = fragment.viewModel.repository
                    val requestParams = HashMap<String, Any>()
                    val headers = MapUtils.hashMapOf("uid", "1")
                    requestParams["Status"] = true
                    requestParams["type"] = 2
                    // Requests the topic list under the tag "GET_TOPIC_LIST" with Status true and
                    // type 2. This branch only issues the request and does not wait for or handle
                    // its result.
                    ApiClient.request(
                        repository,
                        ApiEndpoints.TOPIC_LIST,
                        "GET_TOPIC_LIST",
                        requestParams,
                        headers,
                    )
                }
            }

            6 -> {
                val data = (params as Resource<*>).data as ArrayList<SCMState>?
                if (data != null) {
                    fragment.pendingList.clear()
                    // States are deduplicated by stateCode, keeping the first. itemList is then
                    // rebuilt in the same order with one OptionItemImpl per state, pairing code
                    // with name.
                    fragment.pendingList.addAll(data.distinctBy { it.stateCode })
                    fragment.itemList = ArrayList(fragment.pendingList.size)
                    for (scmState in fragment.pendingList) {
                        fragment.itemList.add(
                            OptionItemImpl(
                                scmState.stateCode,
                                scmState.stateName,
                            )
                        )
                    }
                    // A previously chosen option stays selected, and its display text is written
                    // back to the city field after the list is rebuilt.
                    fragment.selectedCityOption?.let {
                        fragment.selectedCityOption = it
                        fragment.cityField?.setDisplayedText(it.displayText())
                    }
                }
            }

            else -> {
                // Any index other than 0 to 6 reads data as ApiErrorDetails, logs the proceed
                // event, and shows the error's message in an alert.
                val errorDetails = (params as Resource<*>).data as ApiErrorDetails?
                if (errorDetails != null) {
                    fragment.dismissDialog()
                    if (SessionManager.isLoggedIn) {
                        fragment.logContactUsEvent(
                            "Clicked on Proceed Button",
                            "Submitted the contact us request",
                            1,
                        )
                    } else {
                        fragment.logContactUsEvent(
                            "Clicked on Proceed Button",
                            "Submitted the contact us request",
                            1,
                        )
                    }
                    UiHelper.showAlertDialog(
                        errorDetails.message,
                        fragment.requireActivity()
                    )
                }
            }
        }
    }
}
