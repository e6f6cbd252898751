/*
 * Routes tip actions to the fragment that hosts the tip list and picks the host type by kind: 0
 * means EducationalTipsFragment and any other value SavingTipsFragment. A host of the other type
 * makes the cast throw ClassCastException. Opening a tip passes its bundle to the host's
 * communication listener under "EFFICIENCY_TIP_DETAIL" and does nothing if there is no listener.
 * Share shows a snackbar only for kind 0, while add-to-goal shows one for both kinds. The snackbar
 * paths read the host's binding with !!, so they need the host's view to exist.
 */
package app.callback

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.BaseFragment
import app.util.UiHelper
import app.util5.SelectedAccountHolder
import model2.EfficiencyProgramData

class TipActionHandler(
    val host: BaseFragment,
    val kind: Int
) {
    fun onOpenTipDetail(tip: EfficiencyProgramData) {
        when (kind) {
            0 -> {
                val hostFragment = host as EducationalTipsFragment
                hostFragment.getFragmentCommListener()?.openModule(SelectedAccountHolder.tipToBundle(tip), "EFFICIENCY_TIP_DETAIL")
            }
            else -> {
                val hostFragment = host as SavingTipsFragment
                hostFragment.getFragmentCommListener()?.openModule(SelectedAccountHolder.tipToBundle(tip), "EFFICIENCY_TIP_DETAIL")
            }
        }
    }

    fun onShareTip(tip: EfficiencyProgramData) {
        when (kind) {
            0 -> {
                val hostFragment = host as EducationalTipsFragment
                val tipsBinding = hostFragment.binding
                UiHelper.showViewSnackbar(tipsBinding!!.container, "Share Tip: " + tip.label, 0, null, null, 508)
            }
            else -> {}
        }
    }

    fun onAddToGoal(tip: EfficiencyProgramData) {
        when (kind) {
            0 -> {
                val hostFragment = host as EducationalTipsFragment
                val tipsBinding = hostFragment.binding
                UiHelper.showViewSnackbar(tipsBinding!!.container, "Add to Goal: " + tip.label, 0, null, null, 508)
            }
            else -> {
                val hostFragment = host as SavingTipsFragment
                val tipsBinding = hostFragment.binding
                UiHelper.showViewSnackbar(tipsBinding!!.container, "Add to Goal: " + tip.label, 0, null, null, 508)
            }
        }
    }

    private fun onIgnoreTip(tip: EfficiencyProgramData) {
    }
}
