package app.account.password

import android.view.View

/**
 * Click handler shared by the name sheet's buttons; action 0 validates and saves, 1 logs a cancel
 * event and closes, 2 closes without logging, any other value saves directly.
 */
class ProfileNameClickListener(
    private val owner: ProfileNameFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Validate the name field; the name is saved once validation passes.
                // Only the last-name field is validated; it is the one holding the editable full
                // name, and it must be set before the save button is clicked.
                if (owner.lastNameField!!.validate()) {
                    ProfileNameFragment.saveName(owner)
                }
            }
            1 -> {
                ProfileNameFragment.sendAnalytics(owner, "Select cancel to update username.", "")
                owner.dismiss()
            }
            2 -> owner.dismiss()
            else -> ProfileNameFragment.saveName(owner)
        }
    }
}
