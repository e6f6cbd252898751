package app.billing.viewmodel

import androidx.lifecycle.F_2
import app.banner.BannerData
import app.banner.BillComparison
import app.base.BaseViewModel
import app.billing.home.DashboardBillProvider
import app.error2.ApiErrorDetails
import app.network2.BillingRequests
import app.payment.model.AccountResponse
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult

/**
 * View model of the dashboard's billing cards: the banners (GET_BANNER_DATA), the current bill
 * (CURRENT_BILL_DETAIL) and the bill comparison (DASHBOARD_BILL_COMPARISION); errors go to
 * errorLiveData with their tag.
 */
class BillingViewModel : BaseViewModel(), DashboardBillProvider {
    val billingRequests = lazy { BillingRequests(this) }
    val requests: BillingRequests get() = billingRequests.value

    val dashboardData = F_2<Resource<ArrayList<BannerData>>>()
    val billDetailData = F_2<Resource<AccountResponse>>()
    private val comparisonData = F_2<Resource<BillComparison>>()

    override fun getErrorLiveData(): F_2<Resource<ApiErrorDetails>> = errorLiveData

    override fun getDashboardBillComparison(): F_2<Resource<BillComparison>> = comparisonData

    override fun setupAutoPay(accountNumber: String, isAutoPayActive: String?, isFuturePayScheduled: String?) {
        requests.fetchBillComparison(accountNumber, isAutoPayActive, isFuturePayScheduled)
    }

    override fun handleResponse(tag: String?, result: Result2) {
        when (result) {
            is SuccessResult -> when (tag) {
                "GET_BANNER_DATA" -> (result.data as? List<*>)?.let {
                    dashboardData.k(Resource(ArrayList(it.filterIsInstance<BannerData>())))
                }
                "CURRENT_BILL_DETAIL" -> (result.data as? AccountResponse)?.let { billDetailData.k(Resource(it)) }
                "DASHBOARD_BILL_COMPARISION" -> (result.data as? BillComparison)?.let { comparisonData.k(Resource(it)) }
            }
            is ErrorResult -> {
                if (result.code == 106) sendForceLogOutEvent()
                else errorLiveData.k(Resource(ApiErrorDetails(result.code, tag, result.errMessage)))
            }
        }
    }
}
