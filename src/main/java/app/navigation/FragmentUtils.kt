package app.navigation

import androidx.fragment.app.FragmentManager

/** Fragment back stack helpers of the tab screens. */
object FragmentUtils {
    /** Pops every entry of [manager]'s back stack, so a tab shows its first screen again. */
    @JvmStatic
    fun clearBackStack(manager: FragmentManager) {
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
