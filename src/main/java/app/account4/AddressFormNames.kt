package app.account4

import android.app.Activity
import app.callback3.ContactValue
import app.font.FormField
import app.util.FormDataUtils
import app.util.UiHelper
import chooser.ui.ItemSelectionBuilder
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.common.model.SCMState

/**
 * The names that the mailing address form's listener classes (AccountClickListener,
 * OptionSelectListener, ApiResultHandler) call the shared helpers by.
 */
internal val OptionItem.id: String get() = optionId()

/** The field's value with its validators, as a form check (FormValidator) reads it. */
internal val FormField.formItem: ContactValue get() = fieldValidation

/** The states kept for [countryCode] (an empty list when none are loaded). */
internal fun FormDataUtils.getStates(countryCode: String): ArrayList<SCMState> = getStatesForCountry(countryCode)

/** BaseFragment.trackEvent by the names of its event fields. */
internal fun AddressFragment.trackEvent(
    screenName: String,
    categoryName: String,
    actionName: String,
    labelName: String,
    callingScreen: String,
    eventStatus: Int
) = trackEvent(screenName, categoryName, actionName, labelName, callingScreen, eventStatus)

/** An alert on [activity] with [message] and one button, [positiveText]. */
internal fun UiHelper.showAlertDialog(activity: Activity, message: String, positiveText: String?) =
    showAlertDialog(message, activity, positiveText = positiveText)

/** This message in an alert on [activity]. */
internal fun String.showErrorDialog(activity: Activity) = UiHelper.showAlertDialog(this, activity)

/**
 * The options of a choice of several (the other accounts): the sheet lists [options] and tells
 * [listener] of a pick; like setOptions, it does not mark the options chosen before ([selected]).
 */
internal fun ItemSelectionBuilder.setMultiSelectOptions(options: List<OptionItem>, listener: Any?, selected: List<OptionItem>) =
    setOptions(options, listener, selected.firstOrNull())
