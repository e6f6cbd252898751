package app.account.password

import android.os.Bundle
import app.auth.AuthAction
import app.error2.ApiErrorDetails
import app.model.Category
import app.model.NameFormState
import app.model.User
import app.result.Resource
import app.twofa.SendTwoFAData
import app.ui.tfa.TwoFactorSetupFragment
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.R

/**
 * The observers of My Profile's requests; [kind] names the request (0: any failure, 1: e-mail,
 * 2: passkey removed, 3: passkey added, 4: phone, 5: two-factor switched, 6: authenticator app
 * registered, 7: authenticator app removed, 8: profile loaded, 9: marketing categories, 10: user
 * name available, 11: user name changed). Each result acts once.
 */
class FragmentOnViewCreatedLambda(private val fragment: DashboardFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val content = (value as Resource<*>).getContentIfNotHandled() ?: return
        fragment.dismissDialog()
        when (kind) {
            0 -> {
                val error = content as ApiErrorDetails
                fragment.showRequestError(error.message, error.tag)
            }
            1 -> if (content == true) {
                val state = fragment.profileData
                // Reason 5 changes the primary e-mail, any other the alternate one.
                // The primary e-mail is the session's too, which the share and the forms read.
                if (fragment.selectedType == 5) {
                    state?.email = fragment.email
                    SessionManager.getUserSession()?.email = fragment.email
                } else state?.alternateEmail = fragment.email
                saved(R.string.profile_saved)
            }
            2, 3 -> message(content.toString())
            4 -> if (content == true) {
                val state = fragment.profileData
                // An edited row of type 3 is the alternate phone; otherwise the primary one.
                if (fragment.editFieldType?.type == 3) state?.secondaryPhone = fragment.pendingPhone else state?.primaryPhone = fragment.pendingPhone
                saved(R.string.profile_saved)
            }
            5 -> {
                fragment.profileData?.let { it.isTfaEnabled = !it.isTfaEnabled }
                fragment.setupTwoFactor()
                message(content.toString())
            }
            6 -> {
                val bundle = Bundle()
                bundle.putString("com.pelnelio.scm.USER_ID", fragment.profileData?.userId.orEmpty())
                bundle.putParcelable(TwoFactorSetupFragment.TWO_FA_DATA, content as SendTwoFAData)
                bundle.putInt("com.pelnelio.scm.SOURCE", AuthAction.MYPROFILE.ordinal)
                val sheet = TwoFactorSetupFragment()
                sheet.arguments = bundle
                sheet.show(fragment.childFragmentManager, "TwoFactorSetupFragment")
            }
            7 -> {
                fragment.authenticatorRegistered = false
                fragment.setupTwoFactor()
                message(content.toString())
            }
            8 -> {
                val user = content as User
                fragment.userName = user.userName
                fragment.authenticatorRegistered = user.isAuthenticatorAppRegistered
                fragment.profileData = NameFormState().apply {
                    userId = user.uuid
                    firstName = user.firstName
                    middleName = user.middleName
                    lastName = user.lastName
                    primaryPhone = user.primaryPhone
                    primaryPhoneType = user.primaryPhoneType
                    secondaryPhone = user.secondaryPhone
                    secondaryPhoneType = user.secondaryPhoneType
                    email = user.email
                    alternateEmail = user.alternateEmail
                    customerNumber = user.customerNumber
                    isTfaEnabled = user.isTwoFactorEnabled
                }
                fragment.showProfileItems()
                fragment.setupTwoFactor()
            }
            9 -> {
                fragment.marketingAlerts.clear()
                for (item in content as List<*>) fragment.marketingAlerts.add(item as Category)
                fragment.binding?.optionsList?.adapter?.notifyDataSetChanged()
            }
            10 -> if (content == true) {
                fragment.setUsername(fragment.userName, fragment.password)
            } else {
                message(fragment.getString(R.string.profile_username_taken))
            }
            11 -> if (content == true) {
                // A new user name signs the user out once the message has been seen.
                message(fragment.getString(R.string.profile_username_saved))
                fragment.view?.postDelayed(LogoutNavigator(fragment, fragment.selectedValue, fragment.activity), 2000)
            }
        }
    }

    /** Closes the editor and shows the rows with the saved value. */
    private fun saved(messageId: Int) {
        fragment.editDialog?.dismiss()
        fragment.showProfileItems()
        message(fragment.getString(messageId))
    }

    private fun message(text: String) {
        val activity = fragment.activity ?: return
        UiHelper.showActivitySnackbar(activity, text)
    }
}
