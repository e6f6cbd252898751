/*
 * Handles every click on the guest invite screen, with the integer action given at construction
 * choosing the branch for that listener instance. Each branch reads and writes state on the passed
 * InviteGuestUserFragment. It either validates the six form fields, closes the screen with or
 * without an empty result, or opens the account sheet, the role picker or the expiry date picker.
 * The three picker branches hide the keyboard before opening their sheet or dialog.
 */
package app.account.guest

import app.account.guest.OptionDialog
import app.constants.CacheStore
import app.binding.DialogBuilder
import app.account.guest.AllGuestRolesLoader
import accountselector.AccountDropdownBottomSheet
import app.account.guest.DatePickerListener
import app.util.DateUtils
import app.util.hideKeyboard
import app.adapter.AdapterDelegates
import app.coroutines.CoroutineLauncher
import coroutines2.IoDispatcher
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.common2.BundleUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import app.callback2.CallbackHandler
import guestaccess.UserRole as UserRoleInfo
import app.guestuser.adapter.UserRoleData

/**
 * action is fixed per instance; 0 through 5 select a branch, and any other value only navigates
 * back.
 */
class GuestUserClickListener(
    private val fragment: InviteGuestUserFragment, private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val accountViewModel: InviteGuestUserFragment = fragment
        when (action) {
            // Every input holder is dereferenced with !!, so all six must be set before this
            // branch runs; the validation outcome goes to the CallbackHandler rather than being
            // returned here.
            0 -> {
                DialogBuilder(accountViewModel.requireContext()).apply {
                    this.callback = CallbackHandler(accountViewModel, 3)
                }.validate(
                    accountViewModel.firstNameInput!!.field,
                    accountViewModel.lastNameInput!!.field,
                    accountViewModel.emailInput!!.field,
                    accountViewModel.phoneInput!!.field,
                    accountViewModel.roleInput!!.field,
                    accountViewModel.expiryDateInput!!.field
                )
            }
            1 -> {
                // The empty Bundle result is sent before goBack, while the form is still on the
                // stack; branch 5 does the same.
                GuestResults.sendResult(accountViewModel, Bundle())
                accountViewModel.goBack()
            }
            2 -> {

                accountViewModel.binding!!.container.hideKeyboard(view.context)

                // With no accounts, the click does nothing beyond hiding the keyboard.
                if (accountViewModel.accountList.isNotEmpty()) {
                    val fragmentManager: FragmentManager = accountViewModel.childFragmentManager
                    val title = accountViewModel.getLabel(2131952018, 2131952019)
                    val bundle = Bundle()
                    bundle.putInt("EXTRA_DROPDOWN_STYLE", 2)
                    bundle.putString("EXTRA_PAGE_TITLE", title)
                    val bottomSheet = AccountDropdownBottomSheet()
                    bottomSheet.arguments = bundle
                    // isAdded != true is also true when no fragment has the tag, so the sheet
                    // shows then, but a tap while one is already added is ignored.
                    if (fragmentManager.findFragmentByTag("AccountDropdownBottomSheetDialogFragment")?.isAdded != true) {
                        bottomSheet.show(fragmentManager, "AccountDropdownBottomSheetDialogFragment")
                    }
                }

            }
            3 -> {

                accountViewModel.binding!!.container.hideKeyboard(view.context)

                // Roles come from the cache; when it is empty they are loaded on every read
                val cachedRoles = CacheStore.roles
                // The role list is the cache when it has entries, otherwise the loader's result;
                // when both are empty, onRolesUnavailable runs instead of the dialog.
                if ((if (cachedRoles.isEmpty()) CoroutineLauncher.runBlocking(IoDispatcher.io, AllGuestRolesLoader(2, null)) else cachedRoles).isNotEmpty()) {
                    val roleItems = ArrayList<UserRoleData>()
                    val roles = if (cachedRoles.isEmpty()) CoroutineLauncher.runBlocking(IoDispatcher.io, AllGuestRolesLoader(2, null)) else cachedRoles
                    for (role in roles) {
                        // Each role keeps its id and name, and the dialog rows keep the order the
                        // roles came in.
                        roleItems.add(UserRoleData(UserRoleInfo(role.id, role.name)))
                    }
                    val delegates = AdapterDelegates().apply {
                        // The fragment's roleAdapterDelegate is registered under view type 2 to
                        // render the UserRoleData rows.
                        add(2, accountViewModel.roleAdapterDelegate)
                    }
                    val roleDialog = OptionDialog.create(
                        accountViewModel.getLabel(2131952282, 2131952283),
                        roleItems,
                        delegates,
                        BundleUtils()
                    )
                    // The dialog is stored on the fragment, so the fragment holds a reference to
                    // the one just shown.
                    accountViewModel.roleDialog = roleDialog
                    val fragmentManager: FragmentManager = accountViewModel.childFragmentManager
                    OptionDialog.show(fragmentManager, roleDialog)
                } else {
                    accountViewModel.onRolesUnavailable()
                }
            }
            4 -> {

                accountViewModel.binding!!.container.hideKeyboard(view.context)

                // Without a context the picker is not shown, although the keyboard was already
                // hidden above.
                if (accountViewModel.context == null) return

                // currentDate is now plus one day, keeping the current time of day.
                val currentDate: Date = Calendar.getInstance().apply {
                    add(Calendar.DAY_OF_MONTH, 1)
                }.time

                // A stored expiry earlier than currentDate is replaced. If today is day 10, a
                // saved day 9 opens the picker at day 11, while a saved day 15 is kept. With no
                // stored expiry, the picker opens at day 11.
                val date = accountViewModel.expiryDate?.takeIf {
                    currentDate <= it
                } ?: currentDate

                DateUtils.showDatePicker(
                    accountViewModel.childFragmentManager,
                    DatePickerListener(
                        accountViewModel, 1
                    ),
                    accountViewModel.getLabel(2131951961, 2131951962),
                    currentDate,
                    null,
                    date,
                    null
                )
            }
            5 -> {
                GuestResults.sendResult(accountViewModel, Bundle())
                accountViewModel.goBack()
            }
            else -> {
                // Any unlisted action leaves without sending a result.
                accountViewModel.goBack()
            }
        }
    }
}
