/*
 * One click listener serves three unrelated screens, casting its four untyped constructor values
 * to kind-specific types when clicked. Kind 0 closes a toolbar search: it detaches the search text
 * watcher, clears the field without filtering, hides the keyboard and swaps the search row back
 * for the normal toolbar row. Kind 1 advances a message's star field, mirrors it into three bit
 * flags, redraws the star icon and asks the notification view model to save the new value while
 * the fragment shows a loader. Any other kind opens a single-choice sheet for comparing a bill
 * with last month or last year, preselecting the current compare type.
 */
package app.base

import android.view.View
import app.util.OptionSelectionCallback
import chooser.ui.ItemSelectionBuilder2
import labels.LabelProvider

/**
 * The four values have different meanings per kind; a set that does not match the kind fails the
 * casts in onClick with an exception.
 */
class ToolbarClickListener(
    private val owner: Any?,
    private val context: Any?,
    private val binding: Any?,
    private val targetView: Any?,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (kind) {
            0 -> {
                val txtAutoCompleteMobilenumber =
                    owner as android.widget.AutoCompleteTextView
                val activity = context as android.app.Activity
                val rlToolbarComponent = binding as android.view.View
                val rlToolbarSearchComponent =
                    targetView as android.view.View
                // The watcher is detached first so clearing the text below does not trigger a
                // search.
                txtAutoCompleteMobilenumber.removeTextChangedListener(
                    ToolbarSearchTextWatcher.watcher
                )
                // Passing false to AutoCompleteTextView.setText skips filtering, so clearing the
                // field does not open the suggestion dropdown.
                txtAutoCompleteMobilenumber.setText("", false)
                app.util.AppUtils.hideKeyboard(txtAutoCompleteMobilenumber)
                rlToolbarComponent.setVisibility(android.view.View.VISIBLE)
                rlToolbarSearchComponent.setVisibility(android.view.View.GONE)
            }
            1 -> {
                val data =
                    owner as app.messages.ModuleData
                val holder =
                    context as app.messages.MessageStarViewHolder
                val cardBinding =
                    binding as app.binding.CardBinding
                val starListener =
                    targetView as app.attachment.ui.NotificationStarListener
                val notification = data.message
                val newStarField = notification.nextStarField()
                // The new value is written to the primary or the secondary star field depending on
                // which the message uses.
                if (notification.isPrimary()) {
                    notification.primaryStarField = newStarField
                } else {
                    notification.secondaryStarField = newStarField
                }
                // The three flags are the bits of the star field: for 5 (binary 101) starBitOne
                // and starBitFour become true and starBitTwo false; for 0 all three are false.
                notification.starBitOne =
                    newStarField == 1 || newStarField == 3 || newStarField == 5 || newStarField == 7
                notification.starBitTwo =
                    newStarField == 2 || newStarField == 3 || newStarField == 6 || newStarField == 7
                notification.starBitFour =
                    newStarField == 4 || newStarField == 5 || newStarField == 6 || newStarField == 7
                // The icon is redrawn from the updated flags at once, before the view model
                // request completes.
                app.messages.MessageStarViewHolder
                    .bindStarIcon(
                        cardBinding,
                        notification
                    )
                val fragment = starListener.fragment
                fragment.selectedNotification = notification
                fragment.pendingAction = 1
                fragment.showLoader()
                // The request sends one-element arrays; the value re-read from the field just
                // written equals newStarField.
                fragment
                    .getNotificationViewModel()
                    .updateStars(
                        arrayOf(
                            notification.id
                        ),
                        arrayOf(
                            if (notification.isPrimary()) notification.primaryStarField else notification.secondaryStarField
                        )
                    )
            }
            else -> {
                val comparisonFragment = owner as app.billing.home.BillComparisonFragment
                val fragmentManager = context as androidx.fragment.app.FragmentManager
                val moduleData = binding as app.billing.home.ModuleData
                val viewModel = targetView as app.billing.home.BillComparisonViewModel
                // Both options have fixed ids, LAST_MONTH and LAST_YEAR, that the selection match
                // below compares against; their labels come from LabelProvider.
                val compareOptions =
                    arrayListOf(
                        com.pelnelio.scm.application.chooser.OptionItemImpl(
                            "LAST_MONTH",
                            LabelProvider.getLabel(
                                2131954069,
                                2131954070
                            )
                        ),
                        com.pelnelio.scm.application.chooser.OptionItemImpl(
                            "LAST_YEAR",
                            LabelProvider.getLabel(
                                2131954071,
                                2131954072
                            )
                        )
                    )
                // The preselected option is the one whose id matches moduleData.billCompareType;
                // any other compare type leaves selectedOption null.
                val selectedOption =
                    compareOptions.find { option ->
                        val item =
                            option as com.pelnelio.scm.application.chooser.OptionItemImpl
                        (item.optionId == "LAST_MONTH" &&
                            moduleData.billCompareType == app.banner.CompareType.LAST_MONTH) ||
                                (item.optionId == "LAST_YEAR" &&
                                    moduleData.billCompareType == app.banner.CompareType.LAST_YEAR)
                    } as? com.pelnelio.scm.application.chooser.OptionItemImpl
                val builder = ItemSelectionBuilder2()
                builder.pageTitle =
                    LabelProvider.getLabel(
                        2131954048,
                        2131954051
                    )
                // The choice is delivered to an OptionSelectionCallback of kind 1 holding the
                // module data, fragment and view model.
                builder.configureWithSelection(
                    compareOptions,
                    OptionSelectionCallback(moduleData, comparisonFragment, viewModel, 1),
                    selectedOption
                )
                builder.show(fragmentManager)
            }
        }
    }
}
