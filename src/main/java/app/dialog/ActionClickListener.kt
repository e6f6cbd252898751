/*
 * Handles clicks on the feedback screen's controls, using kind to pick the action: 0 opens the
 * media picker, 1 shows the authorization message, 2 goes back, and any other kind opens a
 * category picker. Each branch reads and writes state held by the owning FeedbackFragment.
 */
package app.dialog

import com.pelnelio.scm.R

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppUtils
import app.util.UiHelper
import app.attachment.adapter.MessageAttachmentAdapter
import chooser.ui.ItemSelectionBuilder2

class ActionClickListener(val owner: FeedbackFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The attachment list is bound only on the first click, so later clicks reuse the
                // adapter and its attachments instead of replacing them.
                if (!owner.hasAttachmentAdapter()) {
                    val binding = owner.binding!!
                    val rv = binding.rvAttachments
                    rv.layoutManager = LinearLayoutManager(rv.context)
                    owner.attachmentAdapter = MessageAttachmentAdapter(owner.attachments, owner.filePicker)
                    rv.adapter = owner.attachmentAdapter
                }
                owner.showMediaPickerDialog(owner)
            }
            1 -> UiHelper.showAlertDialog(owner.formatResourceStrings(R.string.label_feedback_auth_msg, R.string.label_feedback_auth_msg_default), owner.requireActivity(), null, false, 0, null, null, null, null, false, 0, null, null, 131068)
            2 -> {
                val act = owner.activity
                if (act != null) {
                    val d = act.onBackPressedDispatcher
                    // Routes back through the activity's dispatcher so registered back callbacks
                    // run; nothing happens once the fragment is detached.
                    if (d != null) d.onBackPressed()
                }
            }
            else -> {
                val binding = owner.binding!!
                val rootLayout = binding.container
                v!!.context
                AppUtils.hideKeyboard(rootLayout)
                val pickerHelper = ItemSelectionBuilder2()
                pickerHelper.setPageTitle(owner.formatResourceStrings(R.string.feedback_label, R.string.feedback_label_default))
                val listener = owner.uploadListener
                val dataList = owner.pendingItems
                val selectedItem = owner.selectedOption
                // The picker is given pendingItems, which ResultCallbackHandler fills from loaded
                // categories, along with the upload listener and selectedOption.
                ItemSelectionBuilder2.configureWithSelection(pickerHelper, dataList, listener, selectedItem, 8)
                val fm = owner.childFragmentManager
                pickerHelper.show(fm)
            }
        }
    }
}
