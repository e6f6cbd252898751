/*
 * Turns a feedback form into a request and routes the service replies back to the screen as
 * LiveData. submitFeedback fills a parameter map and hands it to the FeedbackPresenter under the
 * SET_USER_FEEDBACK id. handleResponse matches the request id of each SuccessResult and puts the
 * payload on one of three LiveData fields. An ErrorResult goes to errorLiveData, or to the forced
 * logout event for code 106.
 */
package feedback2

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.error2.ApiErrorDetails
import app.request.RequestClient
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import feedback.FeedbackPresenter
import app.util.SessionManager
import app.util.orEmptyString as getOrEmpty

class FeedbackViewModel :
    BaseViewModel() {

    /**
     * Created on the first read of value, so a view model whose screen never sends a request
     * builds no presenter.
     */
    private val feedbackServiceLazy: Lazy<FeedbackPresenter> = lazy { FeedbackPresenter(this) }
    /**
     * Nothing in this class reads value; the uploader getter hands out the Lazy itself, so the
     * client is created only when a caller reads it.
     */
    private val secondaryServiceLazy: Lazy<RequestClient> = lazy { RequestClient(this) }

    val uploadImageLiveData = MutableLiveData<Resource<Any>>()
    val categoryLiveData = MutableLiveData<Resource<Any>>()
    val setFeedbackLiveData = MutableLiveData<Resource<Any>>()

    /**
     * A null id, or an id that matches none of the three branches, drops a success without any
     * update. setValue delivers synchronously and, as LiveData requires, must run on the main
     * thread.
     */
    override fun handleResponse(requestId: String?, result: Result2) {
        when (result) {
            is SuccessResult -> {
                requestId?.let {
                    when (requestId) {
                        "SET_USER_FEEDBACK" -> {
                            val data = result.data
                            // A non-Boolean payload posts nothing, so observers get no update for
                            // that reply.
                            if (data is Boolean) {
                                setFeedbackLiveData.setValue(Resource<Any>(data))
                            }
                        }
                        "UPLOAD_IMAGE" -> {
                            val data = result.data
                            // Unlike the other two branches, the payload is cast straight to
                            // String rather than type-checked.
                            uploadImageLiveData.setValue(Resource<Any>(data as String))
                        }
                        "GET_FEEDBACK_CATEGORY" -> {
                            val data = result.data
                            if(data is ArrayList<*>) {
                                categoryLiveData.setValue(Resource<Any>(data))
                            }
                        }
                    }
                }

            }
            is ErrorResult -> {
                // Code 106 skips errorLiveData entirely; every other code carries the request id,
                // so an observer can tell which call failed.
                if (result.code == 106) {
                    sendForceLogOutEvent()
                } else {
                    val d = ApiErrorDetails(
                        result.code,
                        requestId,
                        result.errMessage
                    )
                    errorLiveData.value = Resource(d)

                }
            }
        }
    }

    fun submitFeedback(
        feedbackCategory: String?,
        accountNumber: String?,
        emailAddress: String?,
        firstName: String?,
        middleName: String?,
        lastName: String?,
        primaryPhone: String?,
        secondaryPhone: String?,
        primaryPhoneType: Int,
        message: String?,
        fileName: String,
        fileData: String
    ) {
        val param = HashMap<String, Any?>()
        param["utility_Id"] = 1
        // When SessionManager has no login data, the safe calls hand getOrEmpty a null.
        param["user_Name"] = SessionManager.getLoginData()?.userName.getOrEmpty()
        param["user_Id"] = SessionManager.getLoginData()?.userId.getOrEmpty()
        param["account_Number"] = accountNumber
        param["email_Address"] = emailAddress
        param["first_Name"] = firstName
        param["middle_Name"] = middleName
        param["last_Name"] = lastName
        param["primary_Phone"] = primaryPhone
        param["country_Code_Primary"] = "US"
        // Both phone-type keys are fixed at 1; the primaryPhoneType argument goes out as
        // preferred_Contact_Type below.
        param["primary_Phone_Type"] = 1
        param["country_Code_Secondary"] = "US"
        param["secondary_Phone"] = secondaryPhone
        param["secondary_Phone_Type"] = 1
        param["feedback_Category"] = feedbackCategory
        param["message"] = message
        param["contact_User"] = true
        param["preferred_Contact_Type"] = primaryPhoneType
        param["updated_By_Agent_Name"] = ""
        param["updated_By_Agent_Id"] = 1
        param["file_Name"] = fileName
        param["attachment_Type"] = 1
        param["file_Data"] = fileData
        // The id string is the same one the first branch of handleResponse matches, so a Boolean
        // reply surfaces on setFeedbackLiveData.
        feedbackServiceLazy.value.setFeedback("SET_USER_FEEDBACK", param)

    }

    // The names FeedbackFragment and its handlers use. The upload's reply (the stored file) starts
    // the submit (FeedbackObserver 1); the submit's reply ends the form (FeedbackObserver 2).
    val categoryData: MutableLiveData<Resource<Any>> get() = categoryLiveData
    /**
     * submitData is the LiveData the UPLOAD_IMAGE branch fills, and attachmentData below is the
     * one the SET_USER_FEEDBACK branch fills.
     */
    val submitData: MutableLiveData<Resource<Any>> get() = uploadImageLiveData
    val attachmentData: MutableLiveData<Resource<Any>> get() = setFeedbackLiveData

    /** The feedback request client (categories, submit). */
    val repository: FeedbackPresenter get() = feedbackServiceLazy.value

    /** The client that uploads the attachment (UPLOAD_IMAGE). */
    val uploader: Lazy<RequestClient> get() = secondaryServiceLazy
}
