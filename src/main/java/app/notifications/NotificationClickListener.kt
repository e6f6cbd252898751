/*
 * Dispatches clicks on the notification preferences screen by the action code given at
 * construction. Action 0 validates the email, text, IVR and WhatsApp item lists whose channel the
 * policy allows and checks each list for duplicates. It then saves, asks about data sharing, or
 * refreshes the lists and reports duplicates. Actions 2, 3 and 4 are the buttons of that
 * data-sharing flow, and action 1 cancels and goes back. All state lives on the fragment, in its
 * item lists and in its hasPendingChanges and isLoaded flags, which this class both reads and
 * writes.
 */
package app.notifications

import android.view.View
import app.alert.model.NotificationChannel2
import app.alert.model.NotificationPolicy
import app.help.RegistrationClickListener
import app.util.UiHelper
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess

/**
 * Listeners with actions 2, 3 and 4 are created inside this class for dialog buttons, so those
 * codes must stay in step with the branches of onClick.
 */
class NotificationClickListener(private val fragment: NotificationPreferencesFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // isValid starts true and can only fall to false during the four channel blocks.
                // selectedCount adds up the required items across every allowed channel.
                var isValid = true
                var selectedCount = 0
                val channelTypes = fragment.channelTypes
                var hasDupeBillAlertEmailItem = false
                // Each channel block runs only when NotificationPolicy allows that channel for the
                // fragment's channelTypes and categoryId. A disallowed channel's items are neither
                // validated nor checked for duplicates.
                if (NotificationPolicy.isChannelAllowed(channelTypes, NotificationChannel2.EMAIL, fragment.categoryId, NotificationPolicy::isEmailNotificationAllowed)) {
                    for (item in fragment.gasAlertItems) {
                        // after the first failure every remaining item is still validated
                        isValid = if (!isValid || item.isRequired) {
                            // item.isValid sits on the left of && so that it is still called once
                            // isValid is false. For example, a failing required item followed by
                            // an optional one still validates the optional one, and the result
                            // stays false.
                            item.isValid(view.context) && isValid
                        } else {
                            // A non-required item met while everything so far is valid is not
                            // validated and leaves isValid true.
                            true
                        }
                        // Counted whether or not the item passed validation.
                        if (item.isRequired) {
                            selectedCount++
                        }
                    }
                    // Compares every pair of required items by currentValue, including each item
                    // with itself, so count is 1 for a unique value. Two required items with equal
                    // values each give count 2, which flags a duplicate and forces isValid false
                    // even when every item passed. The == here is case-sensitive, unlike the
                    // ignoreCase change check further down, so values that differ only in letter
                    // case are not duplicates.
                    for (item in fragment.gasAlertItems) {
                        var count = 0
                        for (itemobj in fragment.gasAlertItems) {
                            if (item.currentValue == itemobj.currentValue && item.isRequired && itemobj.isRequired) {
                                count++
                            }
                        }
                        if (count > 1) {
                            hasDupeBillAlertEmailItem = true
                            isValid = false
                        }
                    }
                }

                var hasDupeTextItem = false
                // Same validation and duplicate scan over billAlertItems. isValid carries over
                // from the email block, so an earlier failure makes every text item get validated
                // too.
                if (NotificationPolicy.isChannelAllowed(channelTypes, NotificationChannel2.TEXT, fragment.categoryId, NotificationPolicy::isTextNotificationAllowed)) {
                    for (item in fragment.billAlertItems) {
                        isValid = if (!isValid || item.isRequired) {
                            item.isValid(view.context) && isValid
                        } else {
                            true
                        }
                        if (item.isRequired) {
                            selectedCount++
                        }
                    }
                    for (item in fragment.billAlertItems) {
                        var count = 0
                        for (itemobj in fragment.billAlertItems) {
                            if (item.currentValue == itemobj.currentValue && item.isRequired && itemobj.isRequired) {
                                count++
                            }
                        }
                        if (count > 1) {
                            hasDupeTextItem = true
                            isValid = false
                        }
                    }
                }

                var hasDupeProductAlertItem = false
                // Same pass over powerAlertItems for the IVR channel.
                if (NotificationPolicy.isChannelAllowed(channelTypes, NotificationChannel2.IVR, fragment.categoryId, NotificationPolicy::isIvrNotificationAllowed)) {
                    for (item in fragment.powerAlertItems) {
                        isValid = if (!isValid || item.isRequired) {
                            item.isValid(view.context) && isValid
                        } else {
                            true
                        }
                        if (item.isRequired) {
                            selectedCount++
                        }
                    }
                    for (item in fragment.powerAlertItems) {
                        var count = 0
                        for (itemobj in fragment.powerAlertItems) {
                            if (item.currentValue == itemobj.currentValue && item.isRequired && itemobj.isRequired) {
                                count++
                            }
                        }
                        if (count > 1) {
                            hasDupeProductAlertItem = true
                            isValid = false
                        }
                    }
                }

                var hasDupeWhatsAppAlertItem = false
                // Kept in a local because the list is read again for the WhatsApp selection check.
                val whatsAppItems = fragment.whatsAppAlertItems
                if (NotificationPolicy.isChannelAllowed(channelTypes, NotificationChannel2.WHATSAPP, fragment.categoryId, NotificationPolicy::isWhatsAppNotificationAllowed)) {
                    for (item in whatsAppItems) {
                        isValid = if (!isValid || item.isRequired) {
                            item.isValid(view.context) && isValid
                        } else {
                            true
                        }
                        if (item.isRequired) {
                            selectedCount++
                        }
                    }
                    for (item in whatsAppItems) {
                        var count = 0
                        for (itemobj in whatsAppItems) {
                            if (item.currentValue == itemobj.currentValue && item.isRequired && itemobj.isRequired) {
                                count++
                            }
                        }
                        if (count > 1) {
                            hasDupeWhatsAppAlertItem = true
                            isValid = false
                        }
                    }
                }

                val countMessage = "===>$selectedCount"
                // fails fast when the application instance is missing
                GlobalAccess.instance!!

                // Change detection and saving happen only when no item failed and no duplicate was
                // found.
                if (isValid) {
                    // Folds change detection into fragment.hasPendingChanges. Once true, the flag
                    // stays true for the rest of the loop. Otherwise an item counts as changed
                    // when isRequired differs from isSecure or its value differs. For example,
                    // with items unchanged, changed, unchanged, the flag ends true. A flag already
                    // set before this click also stays true.
                    for (item in fragment.billAlertItems) {
                        var changed: Boolean
                        if (fragment.hasPendingChanges || item.isRequired != item.isSecure) {
                            changed = true
                        } else {
                            // equals with ignoreCase treats values that differ only in letter case
                            // as unchanged. A null previousData equals only a null currentValue.
                            changed = !item.previousData.equals(item.currentValue, true)
                        }
                        fragment.hasPendingChanges = changed
                    }
                    // Same fold for powerAlertItems, stored in fragment.isLoaded.
                    for (item in fragment.powerAlertItems) {
                        var changed: Boolean
                        if (fragment.isLoaded || item.isRequired != item.isSecure) {
                            changed = true
                        } else {
                            changed = !item.previousData.equals(item.currentValue, true)
                        }
                        fragment.isLoaded = changed
                    }
                    // The data-sharing prompt is considered only when the text or IVR channel is
                    // allowed. Otherwise the preferences are saved directly.
                    if (NotificationPolicy.isChannelAllowed(channelTypes, NotificationChannel2.TEXT, fragment.categoryId, NotificationPolicy::isTextNotificationAllowed)
                        || NotificationPolicy.isChannelAllowed(channelTypes, NotificationChannel2.IVR, fragment.categoryId, NotificationPolicy::isIvrNotificationAllowed)) {
                        // Reaches the prompt only when hasPendingChanges or isLoaded is set,
                        // either by this click's text or IVR items or by an earlier state. A
                        // change confined to email or WhatsApp saves directly.
                        if (fragment.hasPendingChanges || fragment.isLoaded) {
                            val title = fragment.formatResourceStrings(R.string.ml_DR_Title_DataSharingBS, R.string.al_DR_Title_DataSharingBS)
                            val hasTextSelection = fragment.billAlertItems.any { item -> item.isRequired }
                            val hasIvrSelection = fragment.powerAlertItems.any { item -> item.isRequired }
                            val hasWhatsAppSelection = whatsAppItems.any { item -> item.isRequired }
                            // A change that leaves no text or IVR item selected saves at once
                            // without a dialog.
                            if (!hasTextSelection && !hasIvrSelection) {
                                fragment.savePreferences(true)
                                return
                            }
                            val message = fragment.formatResourceStrings(R.string.ml_DR_Subtitle_DataSharingBS, R.string.al_DR_Subtitle_DataSharingBS)
                            // Both buttons lead back into this class: the primary button runs
                            // action 2 to save, and the secondary button runs action 3 to show the
                            // further notice.
                            UiHelper.showAlertDialog(
                                message,
                                fragment.requireActivity(),
                                title,
                                primaryText = fragment.formatResourceStrings(R.string.ml_PRNOTIFY_Lbl_BtnCancelDataBS, R.string.al_PRNOTIFY_Lbl_BtnCancelDataBS),
                                primaryListener = NotificationClickListener(fragment, 2),
                                secondaryText = fragment.formatResourceStrings(R.string.ml_PRNOTIFY_Lbl_BtnReviewDB, R.string.al_PRNOTIFY_Lbl_BtnReviewDB),
                                secondaryListener = NotificationClickListener(fragment, 3)
                            )
                        } else {
                            fragment.savePreferences(true)
                        }
                    } else {
                        fragment.savePreferences(true)
                    }

                } else {
                    // All four lists are refreshed after any failure. The dialog below appears
                    // only for duplicates, so a plain validation failure shows no dialog here.
                    fragment.emailPreferenceAdapter.notifyDataSetChanged()
                    fragment.textPreferenceAdapter.notifyDataSetChanged()
                    fragment.ivrPreferenceAdapter.notifyDataSetChanged()
                    fragment.whatsAppPreferenceAdapter.notifyDataSetChanged()
                    if (hasDupeBillAlertEmailItem || hasDupeTextItem || hasDupeProductAlertItem || hasDupeWhatsAppAlertItem) {
                        // When the email list and another list both hold duplicates, only the
                        // email message is shown. Duplicates in the text, IVR or WhatsApp lists
                        // all share the SMS message.
                        val message = if (hasDupeBillAlertEmailItem) {
                            fragment.formatResourceStrings(R.string.ml_PREF_MSG_RemoveDuplicateEmail, R.string.al_PREF_MSG_RemoveDuplicateEmail)
                        } else {
                            fragment.formatResourceStrings(R.string.ml_PREF_MSG_RemoveDuplicateSMS, R.string.al_PREF_MSG_RemoveDuplicateSMS)
                        }
                        UiHelper.showAlertDialog(
                            message = message,
                            activity = fragment.requireActivity(),
                            primaryText = fragment.formatResourceStrings(R.string.ml_PREF_MSG_Ok, R.string.al_PREF_MSG_Ok)
                        )
                    }
                }
            }
            1 -> {
                // Records the cancel event before leaving the screen.
                NotificationPreferencesFragment.trackEvent(
                    fragment, "",
                    "Edit Notification Preferences has been cancelled"
                )
                fragment.goBack()
            }
            2 -> {
                // Saves with true, keeping the current text and IVR selections.
                fragment.savePreferences(true)
            }
            3 -> {
                // The notice's OK button runs action 4, which clears selections. The other button
                // goes to RegistrationClickListener with code 5.
                val title = fragment.formatResourceStrings(R.string.ml_DR_Title_DataSharingBS, R.string.al_DR_Title_DataSharingBS)
                val message = fragment.formatResourceStrings(R.string.ml_DR_DSensitive_Paragraph, R.string.al_DR_DSensitive_Paragraph)
                UiHelper.showAlertDialog(
                    message = message,
                    activity = fragment.requireActivity(),
                    title = title,
                    primaryText = fragment.formatResourceStrings(R.string.ml_PREF_MSG_Ok, R.string.al_PREF_MSG_Ok),
                    primaryListener = NotificationClickListener(fragment, 4),
                    secondaryText = fragment.formatResourceStrings(R.string.ml_MSG_FormError_Header, R.string.al_MSG_FormError_Header),
                    secondaryListener = RegistrationClickListener(5)
                )
            }
            else -> {
                // Reached by action 4 and by any code not matched above. It clears every text and
                // IVR selection and then saves with false. Email and WhatsApp items keep their
                // state.
                for (item in fragment.billAlertItems) {
                    item.isRequired = false
                }
                for (item in fragment.powerAlertItems) {
                    item.isRequired = false
                }
                fragment.savePreferences(false)
            }
        }
    }
}
