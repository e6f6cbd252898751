/*
 * Handles the search or done key on two search fields, with the type choosing the host fragment.
 * Type 0 filters a FaqModulesFragment's FAQ items by title; any other type passes the field's text
 * to an OutageFragment2's filter. Returning true consumes the key, while other actions return
 * false so the default handling runs.
 */
package contactus

import com.pelnelio.scm.R
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.base.BaseFragment
import app.util.AppUtils
import app.util.UiHelper
import outage.view.OutageFragment2

class SearchEditorActionListener (
    private val fragment: BaseFragment,
    private val type: Int
    ) : TextView.OnEditorActionListener {


    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        when (type){
            0 -> {
                // The cast throws ClassCastException if the fragment does not match the type.
                val modulesFragment = fragment as FaqModulesFragment
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(modulesFragment.binding!!.faqLl)
                    // An empty query shows an alert instead of searching. Whitespace-only text is
                    // not empty, so it is searched.
                    if(modulesFragment.searchEditText?.text.toString().isEmpty()){
                        UiHelper.showAlertDialog(
                            modulesFragment.getLabel(R.string.search_editor_show_alert_dialog, R.string.search_editor_show_alert_dialog_default),
                            modulesFragment.requireActivity()
                        )
                    }else{
                        // When faqItems is empty, filteredItems is left as it was before
                        // showSearchResults runs.
                        if(modulesFragment.faqItems.isNotEmpty()) {
                            modulesFragment.filteredItems.clear()
                            for (i in modulesFragment.faqItems) {
                                // The match is a case-insensitive substring test; for example, the
                                // query "bill" matches a title containing "Billing".
                                if (i.title.contains(
                                        modulesFragment.searchEditText?.text.toString(),
                                        true
                                    )
                                ) {
                                    modulesFragment.filteredItems.add(i)
                                }
                            }
                        }
                        modulesFragment.showSearchResults()
                    }
                    return true
                }
                return false
            }
            else -> {
                // Any type other than 0 lands here, so the fragment must be an OutageFragment2.
                val outageFragment2 = fragment as OutageFragment2
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    // The outage search filters with the text the field currently contains.
                    outageFragment2.filterOutages(textView?.text?.toString() ?: "")

                    // Hide the keyboard
                    AppUtils.hideKeyboard(textView!!)

                    return true
                }
                return false
            }
        }
    }

}
