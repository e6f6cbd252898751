/*
 * Handles the clicks of the ContactUsFragment2 form, one listener instance per control, with
 * action choosing the behavior: picking a topic or state from a selection dialog, resetting the
 * form, confirming submission, adding attachments, or submitting. The submit path chooses between
 * sending at once and first processing a pending attachment. ResultHandler later stores the
 * uploaded path and submits. fragment.binding is dereferenced with !! in several branches, so
 * clicks must only arrive while the fragment's view exists.
 */
package app.attachment.ui

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnelio.scm.application.chooser.OptionItem
import app.attachment.adapter.MessageAttachmentAdapter
import app.chooser.ItemSelectionDialog
import app.util.hideKeyboard

class ComposeActionListener(
    val fragment: ContactUsFragment2,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = fragment
        when (action) {
            0 -> {
                val contentContainer: CoordinatorLayout = fragment.binding!!.container
                val context = view.context
                // The keyboard is hidden before the dialog opens; with no loaded topics a toast is
                // shown instead of an empty picker.
                contentContainer.hideKeyboard()
                val options = fragment.topicOptions
                if (options.isEmpty()) {
                    fragment.showToast("Topics not found")
                } else {
                    val dialog = ItemSelectionDialog()
                    dialog.title = "Select your topic"
                    val selectedItem: OptionItem? = fragment.selectedCategory
                    dialog.setItems(options, fragment.topicChangeListener, selectedItem)
                    val childFragmentManager: FragmentManager = fragment.childFragmentManager
                    dialog.show(childFragmentManager)
                }
            }
            1 -> {
                val contentContainer: CoordinatorLayout = fragment.binding!!.container
                val context = view.context
                contentContainer.hideKeyboard()
                val options = fragment.stateOptions
                if (options.isEmpty()) {
                    fragment.showToast("States not found")
                } else {
                    val dialog = ItemSelectionDialog()
                    dialog.title = fragment.formatResourceStrings(2131953674, 2131953677)
                    val selectedItem: OptionItem? = fragment.selectedState
                    dialog.setItems(options, fragment.stateChangeListener, selectedItem)
                    val searchHint = fragment.formatResourceStrings(2131952356, 2131952357)
                    // Unlike the topic picker, the state picker turns on search with its own hint.
                    dialog.searchEnabled = true
                    dialog.searchHint = searchHint
                    val childFragmentManager: FragmentManager = fragment.childFragmentManager
                    dialog.show(childFragmentManager)
                }
            }
            // Clears the form: choices, attachment path, text fields and selected attachments.
            // ResultHandler also wires this action to the success alert's button, so the form
            // empties after a send.
            2 -> {
                fragment.selectedCategory = null
                fragment.selectedState = null
                fragment.attachmentPath = ""
                fragment.firstNameField?.setText("")
                fragment.middleNameField?.setText("")
                fragment.accountNumberField?.setText("")
                fragment.emailField?.setText("")
                fragment.primaryPhoneField?.setText("")
                fragment.secondaryPhoneField?.setText("")
                fragment.streetField?.setText("")
                fragment.cityField?.setText("")
                fragment.zipField?.setText("")
                fragment.selectedAttachments.clear()
                // attachmentAdapter can be null because action 5 creates it, hence the safe call.
                fragment.attachmentAdapter?.notifyDataSetChanged()
                fragment.updateAttachmentVisibility()
                fragment.showFieldHints()
            }
            3 -> fragment.onConfirmSubmit()
            4 -> fragment.onConfirmSubmit()
            5 -> {
                // The list and its adapter are set up on the first add only; the adapter shares
                // selectedAttachments, so later edits to that list show up after a notify call.
                if (fragment.attachmentAdapter == null) {
                    val binding = fragment.binding!!
                    fragment.binding!!.rvAttachment.context.apply {
                        binding.rvAttachment.layoutManager = LinearLayoutManager(this)
                    }
                    fragment.attachmentAdapter = MessageAttachmentAdapter(
                        attachments = fragment.selectedAttachments,
                        actionHandler = fragment.permissionLauncher.value,
                    )
                    fragment.binding!!.rvAttachment.adapter = fragment.attachmentAdapter
                }
                fragment.onAttachmentsSelected(fragment)
            }
            else -> {
                val selected = fragment.selectedAttachments
                // When isSavedAttachment() holds, the first selected file's name becomes
                // attachmentPath and the request is sent at once; otherwise
                // processPendingAttachment runs first. With nothing selected, the request is sent
                // as is.
                if (selected.isNotEmpty()) {
                    if (fragment.isSavedAttachment()) {
                        fragment.attachmentPath = selected.first().fileName
                        fragment.submitRequest()
                    } else {
                        fragment.processPendingAttachment()
                    }
                } else {
                    fragment.submitRequest()
                }
            }
        }
    }
}
