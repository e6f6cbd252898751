package app.dispatch

import app.account.AutoPayBinding
import app.account.AutoPayFragment
import cards.AutoPayCardBinding
import views.HeaderCardBinding

/*
 * Kind 1 (the AutoPay screen once its labels have loaded) under the names of the AutoPay screen's
 * binding (app.account.AutoPayBinding): the enroll panel is the primary card, the enrolled card
 * the secondary one.
 */

val AutoPayFragment.binding: AutoPayBinding? get() = getBinding()

val AutoPayBinding.containerView get() = root
val AutoPayBinding.titleView get() = detailPanel.titleView
val AutoPayBinding.descriptionView get() = detailPanel.subtitleView
val AutoPayBinding.secondaryView
    get() = HeaderCardBinding(autoPayBinding.root, autoPayBinding.accountTitle, autoPayBinding.icMoreOptions)
val AutoPayBinding.primaryView
    get() = AutoPayCardBinding(
        detailPanel.root, detailPanel.titleView, detailPanel.btnEnrollAPP,
        detailPanel.subtitleView, detailPanel.llNotEligible
    )

/** The enrolled card's details, as far as the data held goes. */
fun AutoPayFragment.initViews() = showAutoPayDetails()

/** Loads the account's AutoPay state and current bill. */
fun AutoPayFragment.loadData() = onDataLoaded()
