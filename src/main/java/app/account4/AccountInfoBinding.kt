package app.account4

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.widget.SCMButton

/**
 * Views of the account detail screen (fragment_account_info): its done button and the detail list.
 */
class AccountInfoBinding(val root: CoordinatorLayout, val button: SCMButton, val listView: RecyclerView)
