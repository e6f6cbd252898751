/*
 * Routes one View click to one of many behaviours, chosen by the integer action fixed at
 * construction. The untyped target is cast to the type that branch expects, so a listener built
 * with a mismatched pair throws ClassCastException on its first click. The listener keeps no state
 * of its own between clicks: each branch reads and writes fields on its target (a fragment, view,
 * helper or data object) and calls its methods. Branches cover usage period changes, bottom
 * navigation selection, dropdown and password controls, payment method pickers, help dialogs, a
 * date picker and list row removal. Any action not matched falls through to checking a
 * RadioButton.
 */
package app.usage.overview

import android.app.Activity
import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.DateUtils
import app.util.FormDataUtils
import app.util.UiHelper
import app.binding.DialogBuilder
import app.helpers.UsageUtils
import app.callback.EfficiencyDetailFragment
import app.callback.MultiCallback
import app.forms.ChipViewHolder
import app.account.guest.GuestUserFragment
import app.adapterdelegate.DelegatedAdapter
import app.usage.overview.AdapterDelegates
import app.base.PaymentMethodListBuilder
import app.callbacks2.CallbackAdapter
import app.collections.ListUtils
import app.context.CommonUtils
import app.dynamicform.DateResetHandler
import app.model3.DynamicFormData
import app.handlers.ViewActionHandler
import app.listeners.ActionListener
import app.messaging.MessageBinding
import app.navigation.NavItemView
import app.options.OptionListItem
import text.StringUtils
import app.textfield.DropdownHelper
import app.textfield.DropdownView
import app.textfield.PasswordToggle
import app.util.helpers.ControllerFactory
import app.binding2.RecyclerBinding
import app.payment.ui.EditTooltipFragment
import app.payment.ui.InfoTooltipFragment
import app.payment.ui.TooltipFragment
import billing.payment.ContactInformationDialogFragment
import billing.payment.ScheduledPaymentsFragment
import adapter.delegates.TcpaFieldFragment
import adapter.delegates.TextModuleData
import adapter.delegates.AddressSelectionModule
import contactus.FaqModulesFragment
import adapter.delegates.EditModuleData
import adapter.delegates.DateSelectionListener
import adapter.delegates.DateModuleData
import adapter.delegates.ZipCodeFieldFragment
import adapter.delegates.CheckboxModuleData2
import payment.method.ui.PaymentMethodSelectionTypeFragment
import payment.method.ui.NewPaymentMethodFragment
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.application.widget.text_input_layout.FormFieldErrorHandler
import com.pelnelio.scm.application.widget.text_input_layout.ItemContentView
import kotlin.jvm.internal.Ref
import java.util.Date

// Click handler shared by several screens; [action] selects what a click on [target] does.
class ActionClickListener(val target: Any?, val action: Int) : View.OnClickListener {
    /**
     * The clicked view is used only by branches that need its tag or its context; the others act
     * on the target alone.
     */
    override fun onClick(v: View) {
        when (action) {
            // Case 0 reads the fragment's current period type, using 2 when usageData or its
            // periodType is null. It maps that to a time type, stores it back in usageData, and
            // then asks the fragment to rebuild its compare options for the current meter type and
            // the new time type.
            0 -> {
                val fragment = target as UsageCompareFragment
                val ud = fragment.usageData
                val pType = ud?.periodType
                    ?: 2
                val newTimeType = UsageUtils.getTimeTypeForId(pType)
                fragment.usageData = newTimeType
                fragment.updateCompareOptions(fragment.meterType, newTimeType)
            }
            // Case 1 only shows a snackbar with fixed text. The binding's container must be a
            // CoordinatorLayout, or the cast throws.
            1 -> {
                val binding = target as MessageBinding
                val view = binding.container as CoordinatorLayout
                UiHelper.showSnackbar(
                    view,
                    "Share this message clicked"
                )
            }
            // Case 2 toggles displayMode between 1 and 0 and passes the new state to requestLike.
            // A fragment in mode 1 goes to 0 with false; any other mode, including 0, goes to 1
            // with true.
            2 -> {
                val fragment = target as EfficiencyDetailFragment
                if (fragment.displayMode == 1) {
                    fragment.displayMode = 0
                    fragment.requestLike(false)
                } else {
                    fragment.displayMode = 1
                    fragment.requestLike(true)
                }
            }
            3 -> {
                val scmNavigationView = target as SCMBottomNavigationView
                // The clicked view's tag is the item id used as the key into the item and button
                // maps. A tag that is not a known item id makes the click do nothing.
                val itemId = v.tag
                val navItems = scmNavigationView.itemsById
                if (navItems.containsKey(itemId)) {
                    val navItemData = navItems[itemId]
                    val buttonsById = scmNavigationView.buttonsById
                    val callbackListener = scmNavigationView.itemSelectionListener
                    // The listener is called before the check states and selectedItem change, so
                    // it still sees the old selection. A click on the already selected item whose
                    // button exists gives onItemReselected; any other known item gives
                    // onItemSelected. With no listener, neither call is made, but the selection
                    // still moves.
                    if (callbackListener != null) {
                        val selectedItem = scmNavigationView.selectedItem
                        if (selectedItem != null && navItemData != null &&
                            selectedItem.itemId == itemId &&
                            buttonsById.containsKey(itemId)) {
                            scmNavigationView.itemSelectionListener!!.onItemReselected(navItemData)
                        } else if (navItemData != null) {
                            scmNavigationView.itemSelectionListener!!.onItemSelected(navItemData)
                        }
                    }
                    // When the selection moves to a different item, the old item's button is
                    // unchecked and the new one is checked. For example, going from item A to item
                    // B unchecks A's NavItemView and checks B's.
                    val selectedItem = scmNavigationView.selectedItem
                    if (selectedItem != null && navItemData != null &&
                        selectedItem.itemId != navItemData.itemId) {
                        var prevItem =
                            buttonsById[scmNavigationView.selectedItem!!.itemId] as NavItemView?
                        prevItem?.setChecked(false)
                        prevItem =
                            buttonsById[navItemData.itemId] as NavItemView?
                        prevItem?.setChecked(true)
                    }
                    // On the first selection there is nothing to uncheck, so only the new item's
                    // button is checked.
                    if (scmNavigationView.selectedItem == null) {
                        val view = buttonsById[navItemData?.itemId] as NavItemView?
                        view?.setChecked(true)
                    }
                    // selectedItem is updated last because both the listener choice and the
                    // check-state swap compare against its old value.
                    scmNavigationView.selectedItem = navItemData
                    navItemData.toString()

                    GlobalAccess.instance!!
                }
            }
            // Case 4 clears the dropdown's text and refreshes the view so it shows the empty
            // value. Without an edit text, the click does nothing.
            4 -> {
                val view = target as DropdownView
                val editText = view.editText
                if (editText != null) {
                    val text = editText.getText()
                    text?.clear()
                    view.refresh()
                }
            }
            5 -> {
                val scmDropDown = target as DropdownHelper
                scmDropDown.dismissMenu()
            }
            // Case 6 toggles masking on the helper's text view: a field that uses
            // PasswordTransformationMethod becomes plain text, and anything else becomes masked.
            6 -> {
                val baseEditLabeledSecretItemRow = target as PasswordToggle
                val editText = baseEditLabeledSecretItemRow.textView
                if (editText != null) {
                    // The selection end is saved before the transformation is swapped and is put
                    // back afterwards. A negative value, meaning there is no selection, skips the
                    // restore.
                    val end = editText.selectionEnd
                    if (baseEditLabeledSecretItemRow.textView != null && baseEditLabeledSecretItemRow.textView!!
                            .transformationMethod is PasswordTransformationMethod) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod
                            .getInstance()
                    }
                    if (end >= 0) {
                        editText.setSelection(end)
                    }
                    baseEditLabeledSecretItemRow.refresh()
                }

            }
            // Case 7 opens the guest user form, passing null.
            7 -> {
                val guestLoginFragment = target as GuestUserFragment
                guestLoginFragment.openGuestUserForm(null)
            }
            // Case 8 builds a picker of the fragment's options. Each option is wrapped in an
            // OptionListItem so that the delegate can unwrap it when a row is tapped.
            8 -> {
                val f: NewPaymentMethodFragment = target as NewPaymentMethodFragment
                val optionItems = f.options
                val wrappedList = ArrayList<Any>()
                for (item in optionItems) {
                    val wrapper = OptionListItem(item)
                    wrappedList.add(wrapper)
                }
                val adapter = AdapterDelegates<ArrayList<Any>>()
                run {
                    val delegateId = 1
                    // A tap on a row hands its option to the screen (the row's item is the option's wrapper).
                    val delegate = DelegatedAdapter(
                        { row: Any? -> f.onOptionChosen((row as OptionListItem).option) }
                    )
                    adapter.addDelegate(delegateId, delegate)
                }
                // The dialog title comes from two resource ids, and CallbackAdapter(f, 6) is
                // handed to the builder with the rows and adapter.
                val builder = PaymentMethodListBuilder.build(
                    f.getResourceText(
                        2131955213,
                        2131955214
                    ),
                    wrappedList, adapter,
                    CallbackAdapter(
                        f, 6
                    )
                )
                // The built dialog is stored on the fragment before it is shown, so the fragment
                // holds a reference to the open picker. The action view's image is switched after
                // the show call.
                f.dialog = builder
                PaymentMethodListBuilder.show(f.childFragmentManager, builder)
                val binding = f.binding
                (binding!!.actionView as AppCompatImageView).setImageResource(2131231047)
            }
            // Case 9 acts only when an option is selected. The id of the option that
            // ListUtils.elementOf returns decides the call: "saved" shows saved payment methods
            // and "new" shows the new method form. Any other id, or a null listener, does nothing.
            9 -> {
                val fragment = target as PaymentMethodSelectionTypeFragment
                if (fragment.selectedOptions.isNotEmpty()) {
                    val id = ListUtils.elementOf(fragment.selectedOptions).getOptionId()
                    if (id == "saved") {
                        if (fragment.listener != null) {
                            fragment.listener!!
                                .showSavedPaymentMethods()
                        }
                    } else if (id == "new") {
                        if (fragment.listener != null) {
                            fragment.listener!!
                                .showNewPaymentMethod()
                        }
                    }
                }
            }
            10 -> {
                val listener = target as ActionListener
                listener.onAction()
            }
            // Case 11 reads the Ref.ObjectRef's element at click time, so a message set after the
            // listener was built is still the one shown. The element must be a String and the
            // view's context an Activity, or the casts throw.
            11 -> {
                val warningMessage = target as Ref.ObjectRef<*>
                val message = warningMessage.element as String
                UiHelper.showMessageDialog(
                        message,
                        v.context as Activity
                )
            }
            12 -> {
                // Only this branch accepts a null target; the safe call then skips the click.
                val dropdownHelper = target as ViewActionHandler?
                dropdownHelper?.onViewClicked()
            }
            13 -> {
                val toolTipToast = target as EditTooltipFragment
            }
            14 -> {
                val infoTooltipToast = target as InfoTooltipFragment
            }
            15 -> {
                val infoTooltipToast = target as TooltipFragment
            }
            16 -> {
                val baseActivity = target as GlobalAccess
                baseActivity.handleActionClick()
            }
            // Case 17 collects the phone and email fields' error handlers and validates them in
            // one pass. The MultiCallback (action 27) is set as errorListener before validate
            // runs, so it is in place for the result. Both fields must be non-null and the dialog
            // attached to an activity, or the !! operators throw.
            17 -> {
                val dialog = target as ContactInformationDialogFragment

                val dataForValidation: ArrayList<FormFieldErrorHandler<*>> =
                    ArrayList<FormFieldErrorHandler<*>>(0)

                dataForValidation.add(dialog.phoneField!!.errorHandler)
                dataForValidation.add(dialog.emailField!!.errorHandler)

                val dlgBuilder = DialogBuilder(
                    dialog.activity?.applicationContext!!
                )
                dlgBuilder.errorListener = MultiCallback(dialog, 27)
                dlgBuilder.validate(dataForValidation)
            }
            18 -> {
                // Case 18 finds the row whose id matches the selected account's id, using
                // StringUtils.matches with true as its third argument. It removes that index from
                // both items and flags so the two lists stay aligned.
                val fragment = target as ScheduledPaymentsFragment
                    // index stays -1 when nothing was loaded or no row matches, and then nothing
                    // is removed.
                    var index = -1
                    if (fragment.loadedData != null) {
                        var i = 0
                        for (item in fragment.items) {
                            val id = item.id
                            // The row of the payment that was cancelled (the one chosen in the list).
                            if (StringUtils.matches(id, fragment.selectedAccount?.id, true)) {
                                index = i
                                break
                            }
                            i++
                        }
                    }
                    if (-1 != index) {
                        fragment.items.removeAt(index)
                        fragment.flags.removeAt(index)

                        fragment.items.size.toString()

                        GlobalAccess.instance!!
                        // Removing the last row finishes the activity. Otherwise the adapter is
                        // told only about the removed position; for example, removing index 2 of 5
                        // rows leaves 4 and calls notifyItemRemoved(2).
                        if (fragment.items.size == 0) {
                            fragment.requireActivity().finish()
                        } else {
                            val binding: RecyclerBinding = fragment.binding!!
                            val rv: RecyclerView = binding.listView
                            val adapter = rv.adapter
                            adapter?.notifyItemRemoved(index)
                        }
                    }

            }
            19 -> {
                // Case 19 clears the displayed text when the content view exists.
                val module = target as FaqModulesFragment
                module.itemContentView?.setDisplayedText("")
            }
            20 -> {
                val fragment = target as ZipCodeFieldFragment

                // Case 20 runs only when the clicked view carries a DateModuleData as its tag and
                // an ItemContentView under key 2131363525. Otherwise the click is ignored.
                if (v.tag is DateModuleData && v.getTag(
                        2131363525
                    ) is ItemContentView
                ) {
                    val moduleData = v.tag as DateModuleData
                    val formField = v.getTag(2131363525) as ItemContentView

                    v.context

                    AppUtils.hideKeyboard(v)

                    val context: Context = v.context

                    // The start date is today, replaced by the field's stored value when there is
                    // one. The stored value is parsed with the long date pattern.
                    var selectedDate: Date = Date()
                    val data = moduleData.data
                    if (AppUtils.isNotEmpty(data.getFieldValue().value)) {
                        selectedDate = DateUtils.parseDate(
                            data
                                .getFieldValue().value, FormDataUtils.getLongDatePattern()
                        )
                    }

                    val horizonSelector = moduleData.dateOptions
                    // Fields with key "dob" allow dates up to today with no lower bound and start
                    // at the default birth date. Other fields take both bounds from dateOptions;
                    // without dateOptions, the upper bound is null and the lower bound is today.
                    val maxDate: Date?
                    val minDate: Date?

                    if ("dob" == data.key) {
                        maxDate = Date()
                        selectedDate = DateUtils.getDefaultDobDate()
                        minDate = null
                    } else {
                        maxDate = horizonSelector?.getMaxDate(data)
                        minDate = if (horizonSelector != null) horizonSelector.getMinDate(data) else Date()
                    }

                    // The stored value is parsed again because the dob branch overwrote
                    // selectedDate with its default. This way a saved date still wins over that
                    // default.
                    if (AppUtils.isNotEmpty(data.getFieldValue().value)) {
                        selectedDate = DateUtils.parseDate(
                            data
                                .getFieldValue().value, FormDataUtils.getLongDatePattern()
                        )
                    }

                    // A start date before the lower bound is moved up to it. For example, a stored
                    // date of last week with a lower bound of today opens on today. The upper
                    // bound is not applied to the start date here.
                    if (minDate != null && selectedDate.before(minDate)) {
                        selectedDate = minDate
                    }

                    val selectionListener = DateSelectionListener(
                        data, fragment,
                        formField, moduleData
                    )
                    // A reset handler is built only when dateOptions exist; otherwise null is
                    // passed to the picker.
                    var clearListener: DateResetHandler? = null

                    val label = data.label
                    if (horizonSelector != null) {
                        clearListener = DateResetHandler(
                            ChipViewHolder(moduleData), data
                        )
                    }

                    DateUtils.showDatePicker(
                        moduleData.context, selectionListener,
                        label, minDate, maxDate,
                        selectedDate, clearListener
                    )
                }

            }
            21 -> {
                val data = target as CheckboxModuleData2

                // Cases 21, 23 and 24 show the field's help text in a message dialog, but only
                // when the clicked view's context is an Activity.
                if (v.context is Activity) {
                    UiHelper.showMessageDialog(
                        data.formData.helpText,
                        v.context as Activity
                    )
                }

            }
            22 -> {
                val moduleData = target as TcpaFieldFragment

                // Case 22 calls trackTcpaToggle for this field with false.
                TcpaFieldFragment.trackTcpaToggle(moduleData, false)
            }
            23 -> {
                val data = target as TextModuleData

                if (v.context is Activity) {
                    UiHelper.showMessageDialog(
                        data.data.helpText,
                        v.context as Activity
                    )
                }

            }
            24 -> {
                val data = target as EditModuleData
                if (v.context is Activity) {
                    UiHelper.showMessageDialog(
                        data.data.helpText,
                        v.context as Activity
                    )
                }

            }
            25 -> {
                val dynamicFormData = target as DynamicFormData
                // Case 25 opens the form's web URL using the application context from CommonUtils
                // rather than the view's context.
                val webUrl = dynamicFormData.webUrl
                ControllerFactory.launchBrowser(
                    CommonUtils.getAppContext(),
                    webUrl, "Service"
                )
            }
            else -> {
                // For any other action value, the target RadioButton is checked if it is not
                // already. Clicking a checked one leaves it checked.
                val radio = target as RadioButton
                if (!radio.isChecked) {
                    radio.isChecked = true
                }
            }
        }
    }
}
