/*
 * Runs an outage search when the keyboard's search action fires. The field text is normalized,
 * then sent as an account number if it is numeric and as a tag otherwise. After that the keyboard
 * is hidden.
 */
package outage.view

import app.util.AppUtils
import app.util.FormDataUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView

class SearchEditorActionListener(
    private val searchField: AutoCompleteTextView,
    private val fragment: OutageFragment
) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Any other action returns false, so the text view's default handling still runs.
        return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val query = AppUtils.normalize(searchField.text?.toString())
            when {
                FormDataUtils.isNumeric(query) -> fragment.performSearch(accountNumber = query)
                else -> fragment.performSearch(tag = query)
            }

            fragment.activity
            AppUtils.hideKeyboard(searchField)
            // Returning true consumes the search action after the search and keyboard hiding are
            // done.
            return true
        } else false
    }

}
