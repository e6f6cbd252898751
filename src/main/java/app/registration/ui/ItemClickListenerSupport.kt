package app.registration.ui

import android.view.View
import app.account.model.AccountDetails
import app.binding.ActionDispatcher
import app.common2.BankNameDetails
import app.dispatch3.DispatchAdapter
import app.gallery.adapter.DeselectionPayload
import app.gallery.adapter.MediaAdapter
import app.gallery.adapter.SelectionPayload
import app.help.MultiTypeAdapter
import app.media.MediaItem
import com.pelnelio.mediapicker.ui.imagepicker.MediaPickerActivity
import efficiency.EfficiencyViewModel
import messaging.ModuleItem
import pickerconfig.CameraConfig

/*
 * The names under which ItemClickListener's modes reach the lists that build them.
 */

/** Mode 0: told which account row was tapped. */
fun interface BudgetBilling {
    fun onItemClick(item: AccountDetails)
}

/** Mode 3: the FAQ modules list's dispatcher (its host), with the modules and the FAQ screen. */
val MultiTypeAdapter.dispatcher: Any? get() = host
val ActionDispatcher.items: Any? get() = target
val ActionDispatcher.fragment: Any? get() = source

/** Mode 3: a FAQ module's name and id. */
val ModuleItem.title: String get() = categoryName
val ModuleItem.id: Int get() = categoryId

/** Mode 4: the tips screen behind the tip list's listener. */
val DispatchAdapter.host: Any? get() = target

/** Mode 4: the like (or unlike) of a tip. */
fun EfficiencyViewModel.sendLike(mAccountNumber: String, mProgramId: String, mUserId: String, mIsLiked: Boolean) =
    sendLike(mAccountNumber, mProgramId, mUserId, mIsLiked)

/** The media tile's selection marks (MediaAdapter redraws a tile with them). */
operator fun SelectionPayload.invoke() = this
operator fun DeselectionPayload.invoke() = this

/** Other modes (the media tile): the picker's settings and its selection, in selection order. */
val MediaAdapter.config: CameraConfig get() = settings
val MediaAdapter.selectedMedia: ArrayList<MediaItem> get() = mediaList
val CameraConfig.isMultipleSelection: Boolean get() = multipleMode
val CameraConfig.maxSelection: Int get() = maxSize
val CameraConfig.maxSelectionMessage: String? get() = limitMessage

/** Tells the user why a tile can't be picked. */
fun BankNameDetails.Companion.show(context: android.content.Context, message: String?) = showToast(context, message)

/** The picker screen's selection: its Done shows while something is selected in multiple mode. */
class MediaSelection(private val activity: MediaPickerActivity) {
    fun getSelectedMediaData() = this

    fun update(selected: ArrayList<MediaItem>) {
        val show = activity.config?.multipleMode == true && selected.isNotEmpty()
        activity.binding?.toolbar?.doneText?.visibility = if (show) View.VISIBLE else View.GONE
    }
}

val MediaPickerActivity.viewModel: MediaSelection get() = MediaSelection(this)
