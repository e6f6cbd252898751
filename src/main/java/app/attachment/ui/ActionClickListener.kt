/*
 * Routes every click on the contact-us form to one of its actions, picked by the action number
 * given at construction. Actions 0, 3 and 4 dismiss the keyboard and open a selection sheet over a
 * fragment list, or show a toast when that list is empty. Actions 1, 6 and 7 log the click and
 * then submit. Action 5 and any unlisted number clear the form and finish the activity. Action 8
 * opens the attachment chooser.
 */
package app.attachment.ui

import android.view.View
import app.util.dismissKeyboard
import app.util.normalizeKey
import chooser.ui.ItemSelectionBuilder2

/**
 * Fragment fields are read when the click happens, not at construction, so a listener built early
 * still sees the current selection and lists.
 */
internal class ActionClickListener(private val fragment: ContactUsFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // binding is read with !!, so this throws if the click arrives after the
                // fragment's view has been destroyed.
                val container = fragment.binding!!.container
                val context = v.context
                context.dismissKeyboard(container)
                // unusedList is cleared and refilled on every click, so the topics always match
                // the category selected at that moment. A null category, or a key with no entry in
                // categoryOptions, gives an empty list and the toast below.
                fragment.unusedList.clear()
                fragment.unusedList.addAll(
                    fragment.categoryOptions[fragment.selectedCategory?.key.normalizeKey()] ?: emptyList()
                )
                if (fragment.unusedList.isEmpty()) {
                    fragment.showToast(fragment.getLabelText(2131953979, 2131953981))
                } else {
                    // The sheet starts with selectedTopic marked and reports the new pick through
                    // categoryWatcher. It is shown on the child fragment manager, so it belongs to
                    // this fragment.
                    ItemSelectionBuilder2().apply {
                        pageTitle = fragment.getLabelText(2131953976, 2131953978)
                        configureWithSelection(
                            fragment.unusedList,
                            fragment.categoryWatcher,
                            selectedValue = fragment.selectedTopic
                        )
                        show(fragment.childFragmentManager)
                    }
                }
            }
            1 -> {
                // Proceed on the confirmation popup logs the click and then submits the request.
                // Action 2, the cancel button, only logs.
                fragment.logContactUsEvent("Clicked proceed on the confirmation popup", "")
                fragment.submitRequest()
            }
            2 -> fragment.logContactUsEvent("Cancel Button Clicked", "Confirmation Popup")
            3 -> {
                val container = fragment.binding!!.container
                val context = v.context
                context.dismissKeyboard(container)
                // Unlike action 0, this branch passes the fragment's categoryList itself to the
                // sheet and does not copy it first.
                val list = fragment.categoryList
                if (list.isEmpty()) {
                    fragment.showToast(fragment.getLabelText(2131953848, 2131953850))
                } else {
                    ItemSelectionBuilder2().apply {
                        pageTitle = fragment.getLabelText(2131953845, 2131953846)
                        configureWithSelection(
                            list,
                            fragment.categoryListWatcher,
                            selectedValue = fragment.selectedCategory
                        )
                        show(fragment.childFragmentManager)
                    }
                }
            }
            4 -> {
                val container = fragment.binding!!.container
                val context = v.context
                context.dismissKeyboard(container)
                if (fragment.extraOptions.isEmpty()) {
                    fragment.showToast(fragment.getLabelText(2131953957, 2131953959))
                } else {
                    ItemSelectionBuilder2().apply {
                        pageTitle = fragment.getLabelText(2131953674, 2131953677)
                        configureWithSelection(
                            fragment.extraOptions,
                            fragment.extraOptionWatcher,
                            selectedValue = fragment.selectedExtraOption
                        )
                        // Only the extra-option sheet gets an action button. Its label is fetched
                        // before showActionButton and actionButtonText are set.
                        val buttonText = fragment.getLabelText(2131952356, 2131952357)
                        showActionButton = true
                        actionButtonText = buttonText
                        show(fragment.childFragmentManager)
                    }
                }
            }
            5 -> {
                // Action 5 and the else branch both clear the form state and finish the hosting
                // activity. They differ only in what they log.
                fragment.logContactUsEvent("Success Popup", "Ok Button Clicked", 1)
                fragment.clearFormState()
                fragment.requireActivity().finish()
            }
            6 -> {
                fragment.logContactUsEvent("", "Clicked save on the contact us form", 1)
                // Actions 6 and 7 share submitForm and differ only in its flag: true for the save
                // click, false for the next click.
                fragment.submitForm(true)
            }
            7 -> {
                fragment.logContactUsEvent("", "Clicked on next to submit contact us form", 1)
                fragment.submitForm(false)
            }
            8 -> {
                // The attachment handler is created on the first attachment click and reused on
                // later clicks.
                if (fragment.attachmentHandler == null) {
                    fragment.createAttachmentHandler()
                }
                fragment.openAttachmentChooser(fragment)
            }
            else -> {
                fragment.logContactUsEvent("", "Clicked ok on the success popup")
                fragment.clearFormState()
                fragment.requireActivity().finish()
            }
        }
    }
}
