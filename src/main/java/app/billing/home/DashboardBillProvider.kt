package app.billing.home

import androidx.lifecycle.F_2
import app.banner.BillComparison
import app.error2.ApiErrorDetails
import app.result.Resource

/**
 * A view model that loads the bill comparison of the dashboard and billing screens: setupAutoPay
 * asks for the account's bills between the two dates, the comparison arrives on
 * getDashboardBillComparison and failures on getErrorLiveData.
 */
interface DashboardBillProvider {
    fun getErrorLiveData(): F_2<Resource<ApiErrorDetails>>

    fun getDashboardBillComparison(): F_2<Resource<BillComparison>>

    fun setupAutoPay(accountNumber: String, isAutoPayActive: String?, isFuturePayScheduled: String?)
}
