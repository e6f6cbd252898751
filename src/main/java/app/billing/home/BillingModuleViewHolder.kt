/*
 * Recycler view holder that keeps the HomeBillingModule it was created with and returns it from
 * getModule.
 */
package app.billing.home

import android.view.View
import app.account.password.BaseViewHolder

internal class BillingModuleViewHolder(itemView: View, homeBillingModule: HomeBillingModule) :
    BaseViewHolder(itemView) {

    private val module: HomeBillingModule = homeBillingModule

    fun getModule(): HomeBillingModule {
        return module
    }
}
