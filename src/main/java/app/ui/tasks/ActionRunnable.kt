/*
 * Runs one of several UI actions, picked by `actionId`, with two untyped arguments. Each branch
 * casts `first` and `second` to the types it needs. Posting an instance defers the action until
 * `run` is called. Ids 0 to 3 have their own branches, and every other id falls through to the
 * billing-sheet setup.
 */
package app.ui.tasks

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddressStore
import app.common.ChatHost
import app.help.ModuleListAdapter
import app.init2.ChatExitClickListener
import app.state.FragmentStateException
import app.usage.overview.ActionClickListener
import app.util.ModuleRegistry
import app.util.UiHelper
import billing.payment.ProgramsBottomSheetFragment
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.wrapping_viewpager.WrappingViewPager

// actionId selects which deferred action runs with the two arguments
class ActionRunnable(
    val actionId: Int,
    val first: Any?,
    val second: Any?
) : Runnable {
    override fun run() {
        // A wrong argument type for the chosen id fails at the cast with a `ClassCastException`.
        when (actionId) {
            0 -> {
                val pager = first as WrappingViewPager
                val fragment = second as Fragment
                // Points the pager at the fragment's view, then asks for a new layout so that its
                // height fits the new page.
                pager.contentView = fragment.view
                pager.requestLayout()
            }
            1 -> {
                val violation = second as FragmentStateException
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (first as String?), violation)
                // Rethrows after logging, so running this action always ends in the exception (the
                // death penalty).
                throw violation
            }
            2 -> {
                val listener = first as View.OnClickListener
                val view = second as View?
                listener.onClick(view)
            }
            3 -> {
                val activity = first as Activity
                val access = second as GlobalAccess
                // Chat screens get a one-button notice that the session ended. Every other
                // activity gets a continue-or-log-out choice.
                if (activity is ChatHost) {
                    UiHelper.showAlertDialog(
                        "I’m sorry. The chat has been ended due to session timeout. Please Sign In again to start a new chat if you have any other question.",
                        activity, "Session Timed Out", false, 0, null,
                        ChatExitClickListener(activity, access), null, null, false, 0, null, null, 131000
                    )
                } else {
                    UiHelper.showAlertDialog(
                        "Due to inactivity, you will be automatically logged out of your session.",
                        activity, null, false, 0, "Continue",
                        ActionClickListener(access, 16), "Log Out",
                        ChatExitClickListener(access, activity), false, 0, null, null, 97820
                    )
                    // Set only in the logout branch, marking that its dialog is now up.
                    access.isLogoutDialogShown = true
                }
            }

            else -> {
                val binding = first as AddressStore
                val fragment = second as ProgramsBottomSheetFragment

                val row = binding.recyclerView as RecyclerView
                val width = row.getWidth()
                val paddingStart = row.getPaddingStart()
                // This is the inner width the tiles can use, for example 1080 wide with 32 start
                // and 32 end padding gives 1016.
                val availableWidth = width - (row.getPaddingEnd() + paddingStart)
                val context = fragment.requireContext()
                val moduleList = ModuleRegistry.getBillingActions()
                val moduleListAdapter: ModuleListAdapter<*> = ModuleListAdapter(
                    context,
                    moduleList,
                    availableWidth,
                    0
                )
                row.setAdapter(moduleListAdapter)
                // The sheet is told which tile was tapped (ViewClickHandler reads the tag as a
                // ModuleCallback).
                moduleListAdapter.tag = fragment
            }
        }
    }
}
