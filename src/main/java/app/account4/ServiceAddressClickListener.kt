/*
 * Handles clicks on a service-account row, and the action code given at construction picks what
 * happens. Action 0 logs the event and shows a bottom sheet asking whether to make this account
 * the default. Its confirm button goes through ClickDispatcher with the fragment and account, and
 * its other two buttons use SwitchAccountClickListener codes 1 and 2. Any other action puts the
 * account in a Bundle and asks the hosting activity to open the account detail module. Both paths
 * do nothing when the fragment holder is null.
 */
package app.account4

import android.os.Bundle
import android.view.View
import app.account2.CustomerAccount
import app.binding.ClickHandler
import app.stopservice.ClickDispatcher
import app.util.UiHelper
import navigation.ModuleHost

/**
 * The holder is nullable and is read on each click; the fragment is reached through its target.
 */
class ServiceAddressClickListener(
    private val fragmentHolder: ClickHandler<AccountFragment>?,
    private val serviceAddress: CustomerAccount,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.action) {
            0 -> {
                val customerAccount = this.serviceAddress
                val fragmentHolder = this.fragmentHolder
                if (fragmentHolder != null) {
                    val fragment = fragmentHolder.target
                    AccountFragment.logAccountEvent(
                        fragment,
                        "Make Default",
                        "Make Default Menu is clicked"
                    )
                    // requireActivity throws if the fragment is no longer attached, so this must
                    // run while the fragment is added. The same formatted string is passed in two
                    // slots.
                    UiHelper.showBottomSheet(
                        fragment.getString(com.pelnelio.scm.R.string.service_account_make_default_question),
                        fragment.requireActivity(),
                        fragment.formatResourceStrings(2131951858, 2131951865),
                        fragment.formatResourceStrings(2131951858, 2131951865),
                        ClickDispatcher(22, fragment, customerAccount),
                        fragment.formatResourceStrings(2131952301, 2131952302),
                        SwitchAccountClickListener(fragment, 1),
                        fragment.getString(2131956314),
                        SwitchAccountClickListener(fragment, 2)
                    )
                }
            }

            else -> {
                val customerAccount2 = this.serviceAddress
                val fragmentHolder2 = this.fragmentHolder
                if (fragmentHolder2 != null) {
                    val fragment2 = fragmentHolder2.target
                    // The as? cast gives null when there is no activity or it is not a ModuleHost,
                    // and the click is then ignored.
                    val accountFragmentCommunication = fragment2.activity as? ModuleHost
                    if (accountFragmentCommunication != null) {
                        val bundle = Bundle()
                        // The account travels as a Serializable under this key to the module
                        // opened just below.
                        bundle.putSerializable("com.pelnelio.scm.SERVICE_ADDRESS", customerAccount2)
                        accountFragmentCommunication.openModule(
                            bundle,
                            "SERVICE_ACCOUNT_DETAIL"
                        )
                    }
                }
            }
        }
    }
}
