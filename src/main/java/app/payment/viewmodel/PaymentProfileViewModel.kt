/*
 * Receives replies for two tags and hands each one, wrapped in a Resource, to its own observable
 * field: GET_PAYMENT_PROFILE_LIST goes to paymentProfileList and CURRENT_BILL_DETAIL goes to
 * currentBillDetail. Any failure, whatever its tag, goes to errorLiveData with the code, the tag
 * and all three message fields.
 */
package app.payment.viewmodel

import androidx.lifecycle.F_2
import app.error2.ApiErrorDetails
import app.network2.BillingRequests
import app.payment.PaymentMethod
import app.payment.model.AccountResponse
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.base.BaseViewModel
import payment.parser.AutoPayRequestBuilder

class PaymentProfileViewModel : BaseViewModel() {

    private val paymentRepository = lazy { BillingRequests(this) }
    private val receiptRepository = lazy { AutoPayRequestBuilder(this) }
    val paymentProfileList = F_2<Resource<List<PaymentMethod>>>()
    val currentBillDetail= F_2<Resource<AccountResponse>>()

    override fun handleResponse(tag: String?, result: Result2) {
        when (result) {
            is SuccessResult ->
                when (tag) {
                    "GET_PAYMENT_PROFILE_LIST" ->
                        (result.data as? List<PaymentMethod>)?.let {
                            paymentProfileList.k(Resource(it))
                        }

                    "CURRENT_BILL_DETAIL" ->
                        (result.data as? AccountResponse)?.let {
                            currentBillDetail.k(Resource(it))
                        }
                }

            is ErrorResult -> errorLiveData.k(
                Resource(
                    ApiErrorDetails(result.code, tag, result.errMessage, result.message, result.apiErrorMessage)
                )
            )
        }
    }
}
