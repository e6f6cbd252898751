/*
 * Click handler for SavedFormsFragment's buttons, with mode choosing the action. Mode 0 validates
 * the search field, using a callback supplied by the fragment, mode 1 empties the search input,
 * and any other mode records that deleting a saved form was cancelled.
 */
package app.stopservice

import android.view.View
import app.billing.budget.ResultCallbackLambda
import app.common.FormValidator
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView

class SavedFormsClickListener(val fragment: SavedFormsFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // The submit event is tracked only when the fragment was opened with callFor 2.
                if (fragment.callFor == 2) {
                    SavedFormsFragment.trackEvent(fragment, "Clicked submit on the saved forms")
                }

                val context = fragment.requireContext()
                val validator = FormValidator(context)

                validator.onValidated = ResultCallbackLambda(fragment, 18)

                val formField = fragment.searchField
                // Requires the fragment's form to have been set up; a null searchField throws
                // here.
                validator.validate(formField!!.validationField)
            }
            1 -> {
                val binding = fragment.binding
                // Requires the view to exist; after the binding is cleared this throws.
                binding!!.searchLayout.searchInput.setText("")
            }
            else -> {
                SavedFormsFragment.logPopupEvent(fragment, "Confirmation Popup", "Cancelled to delete saved form")
            }
        }
    }
}
