package app.account.password

import android.view.View

/**
 * The actions of My Profile's data sheet ([kind] 0 closes it, 1 deletes the profile, 2 downloads
 * the user's data); both data actions ask for the password first.
 */
class ProfileOptionClickListener(private val fragment: MyProfileFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.dismiss()
            1 -> {
                MyProfileFragment.logProfileEvent(fragment, "Delete My Profile", "Delete My Profile is clicked")
                fragment.showDeleteProfileDialog()
            }
            else -> {
                MyProfileFragment.logProfileEvent(fragment, "Download My Data", "Download My Data is clicked")
                fragment.downloadProfileData()
            }
        }
    }
}
