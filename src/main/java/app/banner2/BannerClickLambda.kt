/*
 * Builds a deferred factory giving a banner click listener for index 0, else a billing view model
 * factory.
 */
package app.banner2

import app.base.BillingViewModelFactory

object BannerClickLambda {
    fun create(fragment: DashboardFragment, index: Int): () -> Any =
        {
            when (index) {
                0 -> BannerClickListener(fragment)
                else -> BillingViewModelFactory(fragment, 2)
            }
        }
}
