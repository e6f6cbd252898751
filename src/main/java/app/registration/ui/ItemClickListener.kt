/*
 * Routes one click to one of several list actions chosen by the integer mode, reading the row
 * position and two untyped objects whose real types depend on that mode. The target and payload
 * are cast on each click, so every call site has to pass the pair that matches its mode. Modes 0
 * to 4 cover account and store rows, an attachment row, an FAQ category row and a like toggle on
 * an efficiency tip. Any other mode handles a media picker tile, either toggling it in a bounded
 * multi-selection or handing it straight to the picker activity.
 */
package app.registration.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.account.model.AccountDetails
import app.util.helpers.ListenerHolder
import app.modules.ModuleAdapter
import app.attachment.ui.MessageRowCheckHandler
import app.binding.ActionDispatcher
import app.callback.EfficiencyTipsAdapter
import app.callback.EnergyTipsFragment
import messaging.ModuleItem
import contactus.FaqModulesFragment
import app.dispatch3.DispatchAdapter
import app.gallery.adapter.DeselectionPayload as DeselectedPayload
import app.gallery.adapter.MediaAdapter
import app.gallery.adapter.SelectionPayload as SelectedPayload
import app.help.MultiTypeAdapter
import app.payment.model.Store
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import app.messages.ModuleData
import com.pelnelio.mediapicker.ui.imagepicker.MediaPickerActivity
import com.pelnelio.scm.module.common.view.CommonActivity
import app.media.MediaItem
import model.EfficiencyProgramData
import app.common2.BankNameDetails

/**
 * Click listener shared by several lists; [mode] selects the action.
 */
class ItemClickListener(
    private val target: Any,
    private val payload: Any,
    private val position: Int,
    private val mode: Int,
) : View.OnClickListener {

    /**
     * Builds mode 1 with the argument order swapped: the adapter becomes the target and the
     * listener holder becomes the payload, which is the pair mode 1 casts them back to.
     */
    constructor(adapter: ModuleAdapter, position: Int, listener: ListenerHolder) : this(adapter, listener, position, 1)

    override fun onClick(v: View) {
        val pos = position
        val p1 = payload
        val listener = this.target
        // Each branch casts target and payload to the types of its own mode, so a mismatched pair
        // fails with a cast error when the row is clicked rather than when the listener is built.
        when (this.mode) {

            // Passes the AccountDetails at the clicked position of the payload's item list to the
            // target's item callback.
            0 -> (listener as BudgetBilling).onItemClick(
                ((p1 as FieldAdapter).items[pos] as AccountDetails)
            )

            // Passes the Store at the clicked position of the adapter's items to the holder's item
            // callback.
            1 -> (p1 as ListenerHolder).onItemClick(
                ((listener as ModuleAdapter).items[pos] as Store)
            )

            // The payload cast only checks its type; the branch just shows a snackbar naming the
            // position, and only when a handler is present.
            2 -> {
                p1 as ModuleData
                val handler = listener as MessageRowCheckHandler?
                if (handler != null) {
                    UiHelper.showActivitySnackbar(handler.fragment.requireActivity(), "View Attachment clicked, Position: " + pos)
                }
            }

            // Opens the FAQ detail screen for the category at the clicked position, taken from the
            // dispatcher's list rather than from the payload.
            3 -> {
                val adapter = listener as MultiTypeAdapter
                p1 as ModuleItem
                val dispatcher = adapter.dispatcher as ActionDispatcher?
                if (dispatcher != null) {
                    val mi = (dispatcher.items as ArrayList<*>)[pos] as ModuleItem
                    val faqModulesFragment = dispatcher.fragment as FaqModulesFragment
                    // The detail screen receives the category title and id under these two keys.
                    val bundle = Bundle()
                    bundle.putString("FAQ_CATEGORY", mi.title)
                    bundle.putInt("FAQ_CATEGORY_ID", mi.id)
                    val intent = CommonActivity.getLaunchIntent(faqModulesFragment.requireActivity(), "FAQ_DETAIL", bundle)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    faqModulesFragment.startActivity(intent)
                }
            }

            // Toggles the like on a tip only for a signed-in user, and only when a dispatch
            // adapter is present.
            4 -> {
                val adapter = p1 as EfficiencyTipsAdapter
                if (SessionManager.isLoggedIn()) {
                    val c = listener as DispatchAdapter?
                    if (c != null) {
                        val items = adapter.items
                        val program = items[pos] as EfficiencyProgramData
                        // The new state is the opposite of the current one, so a tip that is liked
                        // becomes unliked.
                        val isLiked = !(items[pos] as EfficiencyProgramData).isLiked
                        if (SessionManager.isLoggedIn()) {
                            val tipsFragment = c.host as EnergyTipsFragment
                            tipsFragment.showLoader()
                            tipsFragment.selectedProgram = program
                            // The flag is changed on the item before the request is sent, and the
                            // fragment keeps that item as the selected program.
                            program.isLiked = isLiked
                            val efficiencyViewModel = tipsFragment.viewModel
                            // When there is no current account or no login data, an empty account
                            // number or user id is sent.
                            val accountNumber = SupportLinks.getCurrentAccount()?.getServiceAccountNumber() ?: ""
                            val programId = program.programId.toString()
                            val userId = SessionManager.getLoginData()?.userId ?: ""
                            efficiencyViewModel.sendLike(
                                mAccountNumber = accountNumber,
                                mProgramId = programId,
                                mUserId = userId,
                                mIsLiked = isLiked,
                            )
                        }
                    }
                }
            }

            else -> {
                // Media tile: toggle selection in multi-select mode, otherwise pick the item directly.
                val mediaAdapter = listener as MediaAdapter
                val mediaItem    = p1 as MediaItem
                val config       = mediaAdapter.config
                val isMultiple   = config.isMultipleSelection
                val callbacks    = mediaAdapter.callbacks

                // In multi-select mode a tap removes the tile when its path is already selected
                // and adds it otherwise; items are matched by path, not by identity.
                if (isMultiple) {
                    val selectedList = mediaAdapter.selectedMedia
                    val size         = selectedList.size
                    // Stays at -1 when the path is not in the selection; the loop stops at the
                    // first match.
                    var removeIndex  = -1
                    for (i in 0 until size) {
                        if (selectedList[i].path == mediaItem.path) { removeIndex = i }
                        if (removeIndex != -1) break
                    }
                    // After a removal the clicked tile gets a deselection payload, and every tile
                    // that is still selected is notified again. For example, with A, B and C
                    // selected, tapping B removes it, then the rows of A and C in the media list
                    // get selection payloads.
                    if (removeIndex != -1) {
                        selectedList.removeAt(removeIndex)
                        mediaAdapter.notifyItemChanged(pos, DeselectedPayload())
                        // Finds each remaining selection's row by path; a selection with no row in
                        // the current list is skipped.
                        val itemsList  = mediaAdapter.mediaList
                        val matched    = ArrayList<Int>()
                        val count      = selectedList.size
                        var si         = 0
                        while (si < count) {
                            val item   = selectedList[si]
                            val size2  = itemsList.size
                            var ii     = 0
                            while (ii < size2) {
                                if (itemsList[ii].path == item.path) { matched.add(ii); break }
                                ii++
                            }
                            si++
                        }
                        val size3 = matched.size
                        var ii2   = 0
                        while (ii2 < size3) {
                            mediaAdapter.notifyItemChanged(matched[ii2], SelectedPayload())
                            ii2++
                        }
                    } else {
                        // Once the selection has reached its limit, nothing is added and a message
                        // is shown. For example, with a limit of 3 and 3 already selected, a
                        // fourth tap is refused.
                        if (selectedList.size >= config.maxSelection) {
                            var alertMessage = config.maxSelectionMessage
                            val context = mediaAdapter.context
                            if (alertMessage == null) {
                                // With no configured message, a string resource is formatted with
                                // the limit.
                                val format = context.resources.getString(2131956062)
                                alertMessage = String.format(format, config.maxSelection)
                            }
                            BankNameDetails.show(context, alertMessage)
                            // Returns before the view model update, so a refused tap leaves the
                            // shared selection unchanged.
                            return
                        }
                        selectedList.add(mediaItem)
                        mediaAdapter.notifyItemChanged(pos, SelectedPayload())
                    }
                    // The picker's view model receives the whole list after every add or remove.
                    val activity = callbacks as MediaPickerActivity
                    activity.viewModel.getSelectedMediaData().update(selectedList)
                } else {
                    // In single-select mode the tapped item is passed on alone, wrapped in a
                    // one-element list.
                    val activity = callbacks as MediaPickerActivity
                    val listOfItem = ArrayList<MediaItem>()
                    listOfItem.add(mediaItem)
                    activity.handleMediaItemClick(listOfItem)
                }
            }
        }
    }
}
