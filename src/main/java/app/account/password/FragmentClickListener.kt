/*
 * Turns taps on the dashboard into calls on its fragment, using an integer kind fixed at
 * construction to pick the action. Kinds 0 and 4 run the same primary action, and any kind outside
 * 0–6 runs the default one. The profile and device dialogs open only when no visible instance with
 * the same tag exists, which stops repeated taps from stacking copies.
 */
package app.account.password

import android.view.View

import app.util.UiHelper

/**
 * Click listener for [DashboardFragment]; [kind] selects the handler.
 */
class FragmentClickListener : View.OnClickListener {
    val kind: Int
    val fragment: DashboardFragment

    constructor(fragment: DashboardFragment, kind: Int) {
        this.kind = kind
        this.fragment = fragment
    }

    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                fragment.handlePrimaryClick()
            }
            1 -> {
                val childFragmentManager = fragment.childFragmentManager
                val existing = childFragmentManager.findFragmentByTag("ManageLoginDevicesDialogFragment")
                // Opens a new dialog if the tagged fragment is missing, of another type, or
                // hidden.
                if (existing !is TfaDeviceListFragment || !existing.isVisible) {
                    TfaDeviceListFragment().show(childFragmentManager, "ManageLoginDevicesDialogFragment")
                }
            }
            // The expanded state lives in the toggle's view tag; a missing or non-Boolean tag
            // counts as collapsed, so the first tap expands.
            2 -> {
                val binding = fragment.binding!!
                val tag = binding.expandToggle.tag
                val current = tag as? Boolean
                val expanded = !(current ?: false)
                fragment.setDetailsExpanded(expanded)
                // Binding is read again after setDetailsExpanded and asserted non-null before the
                // new state is stored on the toggle.
                val updatedBinding = fragment.binding!!
                updatedBinding.expandToggle.tag = expanded
            }
            3 -> {
                val childFragmentManager = fragment.childFragmentManager
                val existing = childFragmentManager.findFragmentByTag("ManageProfileDataDialogFragment")
                if (existing !is MyProfileFragment || !existing.isVisible) {
                    MyProfileFragment().show(childFragmentManager, "ManageProfileDataDialogFragment")
                }
            }
            4 -> {
                fragment.handlePrimaryClick()
            }
            5 -> {
                val message = fragment.getLabel(2131951738, 2131951739)
                val activity = fragment.requireActivity()
                UiHelper.showAlertDialog(message, activity)
            }
            6 -> {
                fragment.handleSecondaryClick()
            }
            else -> {
                fragment.handleDefaultClick()
            }
        }
    }
}
