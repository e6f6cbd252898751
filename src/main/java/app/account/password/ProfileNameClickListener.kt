package app.account.password

import android.view.View
import app.binding.BottomSheetSupport21
import app.orders.OrderMapperFactory
import app.validation.ContactValue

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
                // Validate the name field; the listener saves the name once validation passes
                val args = arrayOfNulls<ContactValue>(1)
                val validator = BottomSheetSupport21(view.context)
                validator.listener = OrderMapperFactory(owner, 9)
                // Only the last-name field is validated; it is the one holding the editable full
                // name, and it must be set before the save button is clicked.
                args[0] = owner.lastNameField!!.errorHandler
                validator.validate(args)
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
