package app.usage.overview

import adapter.delegates.DateModuleData
import android.view.View
import androidx.fragment.app.FragmentManager
import app.binding.DialogBuilder
import app.callback3.ContactValue
import app.callbacks.searchField
import app.collections.ListUtils
import app.dynamicform.DateResetHandler
import app.messaging.MessageBinding
import app.model3.DynamicFormData
import app.util.DateUtils
import app.util.UiHelper
import app.util.helpers.ControllerFactory
import android.content.Context
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.google.android.material.snackbar.Snackbar
import java.util.Date

/*
 * The names ActionClickListener calls on classes of other parts, under which those classes do
 * the same work with members of their own.
 */

/** The demand response list's root layout. */
internal val MessageBinding.container: Any? get() = first

/** A short snackbar with [message]. */
internal fun UiHelper.showSnackbar(view: View, message: String) = app.util.AppUtils.showSnackbar(view, message, Snackbar.LENGTH_SHORT, null)

/** The one (first) element of a selection. */
internal fun <T> ListUtils.elementOf(items: Collection<T>): T = items.first()

/** Who is told of the validation result (DialogBuilder's callback: onItemsChanged / onItemsAdded). */
internal var DialogBuilder.errorListener: Any?
    get() = callback
    set(value) { callback = value }

/** Validates [fields] now (their values against their validators) and tells the callback. */
internal fun DialogBuilder.validate(fields: ArrayList<ContactValue>) = setValidations(fields)

/** A date row's field, the range it allows, and the fragment manager its picker opens in. */
internal val DateModuleData.data: DynamicFormData get() = dynamicFormData
internal val DateModuleData.dateOptions get() = selectDateCallback
internal val DateModuleData.context: FragmentManager get() = fragmentManager

/** The field's value holder (the field itself: its value). */
internal fun DynamicFormData.getFieldValue(): DynamicFormData = this

/** The field's help text (its helper text). */
internal val DynamicFormData.helpText: String get() = helperText

/** The field's web link. */
internal val DynamicFormData.webUrl: String get() = url

/** Opens [webUrl] in the app's browser screen titled [title]. */
internal fun ControllerFactory.Companion.launchBrowser(context: Context, webUrl: String, title: String) =
    openWebPage(context, webUrl, title)

/**
 * The date picker with a clear action: the picker's negative button runs [clearListener] (which
 * empties the field) instead of only closing it.
 */
internal fun DateUtils.showDatePicker(
    fragmentManager: FragmentManager,
    listener: MaterialPickerOnPositiveButtonClickListener<Long>?,
    title: String,
    startDate: Date?,
    endDate: Date?,
    defaultDate: Date?,
    clearListener: DateResetHandler?
) {
    showDatePicker(fragmentManager, listener, title, startDate, endDate, defaultDate, null as CalendarConstraints.DateValidator?)
    if (clearListener != null) {
        fragmentManager.executePendingTransactions()
        (fragmentManager.fragments.lastOrNull { it is MaterialDatePicker<*> } as MaterialDatePicker<*>?)
            ?.addOnNegativeButtonClickListener(clearListener)
    }
}

/** The row delegates of a list (the type argument names the item list the adapter shows). */
typealias AdapterDelegates<T> = app.adapter.AdapterDelegates

/** The fragment's text for a label key, with a fallback string resource. */
internal fun app.base.BaseFragment.getResourceText(key: Int, fallback: Int): String = getLabel(key, fallback)

/** Kind 19 (the FAQ search field's end icon, MultiTextWatcher kind 10): the FAQ modules screen's search field. */
internal val contactus.FaqModulesFragment.itemContentView: app.font.FormField?
    get() = searchField
