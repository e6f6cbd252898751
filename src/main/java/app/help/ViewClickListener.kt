/*
 * Handles the two buttons of EnrollPasswordLessLoginBottomSheet. Type 0 dismisses the sheet. Any
 * other type puts the password field's errorHandler into a list and gives it to a DialogBuilder
 * whose callback is a TaskDispatcher on the same fragment with code 2.
 */
package app.help

import android.view.View
import app.binding.DialogBuilder
import app.dispatch.TaskDispatcher
import app.callback3.ContactValue

class ViewClickListener(fragment: EnrollPasswordLessLoginBottomSheet?, type: Int) : View.OnClickListener{
    private val type: Int = type;
    private val fragment: EnrollPasswordLessLoginBottomSheet? = fragment;

    override fun onClick(view: View?) {
        when (type) {
            0 -> fragment!!.dismiss()
            else -> {
                val fields = ArrayList<ContactValue>(0)
                fields.add(fragment!!.passwordInput!!.errorHandler)
                val dialogBuilder = DialogBuilder(fragment.activity?.applicationContext!!)
                dialogBuilder.callback = TaskDispatcher(fragment, 2)
                dialogBuilder.setValidations(fields)
            }
        }
    }
}
