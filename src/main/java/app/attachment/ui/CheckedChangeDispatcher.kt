/*
 * Routes checkbox, switch and chip toggles from many screens through one listener class. The
 * integer chosen at construction picks which branch runs, and the untyped owner is cast to the
 * type that branch expects. Each branch does one of four things: shows or hides views, copies the
 * checked state into model objects, starts a reload, or fills and clears billing address fields.
 * The listener keeps no state of its own; everything it reads or changes lives on the owner or on
 * the toggled view's tag.
 */
package app.attachment.ui

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.google.android.material.internal.CheckableGroup
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.common.model.SCMState
import app.model3.DynamicFormData
import accountselector.ReviewDetailsFragment
import app.account4.AddressFragment
import app.account.password.MarketingPreferencesFragment
import app.account.password.DashboardFragment
import app.binding.DialogBuilder
import app.binding2.OptionsPanelBinding
import app.network.AutoPayBinding
import app.model.Category
import message.model.MessageFilterType
import message.model.NotificationCategory
import app.layouts.FragmentNotificationBinding
import payments.ButtonBinding
import app.payment.model.AutoPayHelper
import app.payment.model.SavedPaymentData
import app.util.SessionManager
import app.util.SupportLinks
import app.util.hide
import payment.method.ui.nonEmpty
import payment.method.ui.orDefault
import app.util.show
import payment.method.ui.BankAccountFragment
import payment.method.ui.AddPaymentMethodFragment
import payment.method.ui.PaymentDetailsFragment
import adapter.delegates.ChooserFragment

/**
 * The owner and branch must be paired by whoever creates the listener, because each branch casts
 * owner with `as` and throws ClassCastException on the first toggle if the pair does not match.
 */
internal class CheckedChangeDispatcher(private val owner: Any, private val branch: Int) :
    CompoundButton.OnCheckedChangeListener {
    /**
     * Runs exactly one branch per toggle, chosen by branch alone; isChecked is the button's new
     * state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (branch) {
    // Notification filter chips, whose tag is a NotificationCategory; the category with index 0
    // acts as the "all" entry.
    0 -> {
                val owner = owner as MessageFilterFragment
                val category = buttonView.tag
                if (category is NotificationCategory) {
                    category.selected = isChecked
                    val categories = owner.chipItems
                    // Toggling the "all" chip copies its state to every other category. Each chip
                    // is found by the category object it carries as its tag, and the chip's
                    // visible state is updated to match.
                    if (category.index == 0) {
                        categories.forEach {
                            if(it.index != 0) it.selected = isChecked
                            // binding!! throws if the fragment's binding has already been released
                            // when a chip fires.
                            val chip: Chip? = owner.binding!!.chipGroup.findViewWithTag(it)
                            chip?.isChecked = isChecked
                        }
                    } else {
                        // Toggling any other chip recomputes whether the "all" chip should be
                        // checked.
                        var isAllSelected = true
                        // The list is walked from last to first, so isAllSelected has gathered the
                        // other entries before it reaches the index-0 entry. Example: [all,
                        // A=true, B=false] gives B→false, then A→false, then all is set false.
                        // Only entries after the index-0 entry are counted, so this relies on
                        // "all" being at the front of the list.
                        for (i in categories.indices.reversed())  {
                            if (categories[i].index == 0) {
                                val chip: Chip? = owner.binding!!.chipGroup.findViewWithTag(categories[i])
                                chip?.setOnCheckedChangeListener(null) // detached so updating the "all" chip doesn't re-enter this listener
                                chip?.isChecked = isAllSelected
                                categories[i].selected = isAllSelected
                                chip?.setOnCheckedChangeListener(owner.checkedChangeListener.value)
                            } else {
                                isAllSelected = isAllSelected and categories[i].selected
                            }
                        }
                    }
                }
            }
    // The switch chooses between all messages and unread ones. The state is reset before loading
    // so the new filter starts from a fresh list.
    1 -> {
                val fragment = owner as NotificationInboxFragment
                fragment.notificationViewModel.messageFilter = if (isChecked) MessageFilterType.ALL_MESSAGES else MessageFilterType.UNREAD_MESSAGES
                fragment.resetState()
                fragment.loadNotifications()
            }
    // Shows or hides the whole address field; a null field or root view makes this a no-op.
    2 -> {
                val fragment = owner as AddressFragment
                if (isChecked) fragment.addressField?.rootView?.show() else fragment.addressField?.rootView?.hide()
            }
    // Only a SavedPaymentData step object takes the checked state; any other stepper data is left
    // unchanged.
    3 -> {
                val fragment = owner as ReviewDetailsFragment
                val data = fragment.stepperData
                if (data is SavedPaymentData) data.isEnabled = isChecked
            }
    4 -> {
            // Keeps the fragment's list in sync with the toggled category
                val fragment = owner as MarketingPreferencesFragment
                val category = buttonView.tag
                if (category is Category) {
                    category.selected = isChecked
                    // The tag is matched to the list entry by categoryId rather than by identity.
                    // Only the first match is updated, and -1 (no match) leaves the list as it is.
                    val index = fragment.marketingItems.indexOfFirst { it.categoryId == category.categoryId }
                    if (index != -1) {
                        fragment.marketingItems[index].selected = isChecked
                    }
                }
            }
    // Turning the dashboard switch on or off is handed entirely to the fragment.
    5 -> {
                val dashboardFragment = owner as DashboardFragment
                if (isChecked) {
                    dashboardFragment.setSwitchOn()
                } else {
                    dashboardFragment.setSwitchOff()
                }
            }
    // Shows the nickname field while checked and hides it otherwise.
    6 -> {
                val binding = owner as OptionsPanelBinding
                val view = binding.edtDeviceNickname
                if (isChecked) view.show() else view.hide()
            }
    // The owner here is the chip itself. Its internal listener slot may hold a SelectionPayload
    // whose source is the chip's CheckableGroup.
    7 -> {
                val chip = owner as Chip
                // A null slot skips the group update. A non-null value of another type makes this
                // cast throw.
                val payload = chip.onCheckedChangeListenerInternal as SelectionPayload?
                if (payload != null) {
                    @Suppress("UNCHECKED_CAST")
                    val selector = payload.source as CheckableGroup<Chip>
                    // Checking asks the group to select the chip. Unchecking also passes the
                    // group's selectionRequired flag. The returned boolean decides whether the
                    // group is told its checked state changed.
                    val allowed = if (isChecked) selector.checkInternal(chip) else selector.uncheckInternal(chip, selector.selectionRequired)
                    if (allowed) {
                        selector.onCheckedStateChanged()
                    }
                }
                // Forwarded to the chip's own listener whether or not a group handled the change,
                // so chip-level listeners see every toggle.
                chip.onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
            }
    8 -> {
                val binding = owner as AutoPayBinding
                // Any toggle, checked or unchecked, enables the action button; this branch never
                // disables it.
                binding.buttonBinding.actionButton.setEnabled(true)
            }
    9 -> {
                val fragment = owner as BankAccountFragment
                // Checked lets the fragment fill in billing fields. Unchecked shows manual billing
                // entry for users who are not logged in, then clears the fields.
                if(isChecked) fragment.updateBillingFields() else {
                    val binding = fragment.binding
                    if (!fragment.isLoggedIn) {
                        binding.content.billingAddressInputFields.show()
                        val value = fragment.selectedAccountType?.optionId.nonEmpty()
                        // Account type option "3" or "4" uses the single customer-name field; any
                        // other value uses the first and last name fields.
                        if (value == "3" || value == "4"){
                            binding.content.billingAddressNameFields.hide()
                            binding.content.eltCustomerName.show()
                        }else{
                            binding.content.billingAddressNameFields.show()
                            binding.content.eltCustomerName.hide()
                        }
                    }
                    // Clears the listed billing fields with the flag true, as the unchecked paths
                    // of branches 10 and 11 also do; their checked paths pass false.
                    AutoPayHelper.clearFields(
                        arrayOf(
                            fragment.customerNameField,
                            fragment.firstNameField,
                            fragment.lastNameField,
                            fragment.addressField,
                            fragment.cityField,
                            fragment.stateField,
                            fragment.addressField,
                            fragment.zipCodeField,
                            fragment.googleAddressField,
                        ),
                        true
                    )
                }
            }
    // The "same as service address" style toggle on the add-payment screen. Checking hides manual
    // billing entry and prefills the address; unchecking restores entry and clears it.
    10 -> {
                val fragment = owner as AddPaymentMethodFragment
                if (isChecked) {
                    // The billing inputs are hidden only outside add-card mode; in add-card mode
                    // their visibility is left alone.
                    if (!fragment.isAddCardMode()) {
                        fragment.binding.spinnerField.billingAddressInputFields.hide()
                        fragment.binding.spinnerField.billingAddressNameFields.hide()
                    }
                    // Prefill needs deviceField to be checked. In add-card mode the data comes
                    // from the logged-in session and current account; otherwise it comes from the
                    // validated account's service address. If any lookup returns null, nothing is
                    // prefilled.
                    if (fragment.binding.spinnerField.deviceField.isChecked &&
                            fragment.isAddCardMode()) {
                        SessionManager.loginData?.let { data ->
                            SupportLinks.getCurrentAccount()?.let { account ->
                                fragment.scmState = fragment.items.find {
                                    // State codes are compared ignoring case, so "ca" matches
                                    // "CA". With no match scmState becomes null and the raw state
                                    // text is shown instead.
                                    it.stateCode.equals(account.state, true)
                                }
                                fragment.stateField?.setDisplayedText(fragment.scmState?.stateName ?: account.state.orDefault(""))
                                fragment.cityField?.setDisplayedText(account.city)
                                fragment.zipCodeField?.setDisplayedText(account.zipCode)
                                fragment.addressField?.setDisplayedText(account.address1)
                                fragment.firstNameField?.setDisplayedText(data.firstName)
                                fragment.lastNameField?.setDisplayedText(data.lastName)
                            }
                        }
                    } else if (fragment.binding.spinnerField.deviceField.isChecked) {
                        fragment.validatedAccount?.getServiceAddress()?.let { details ->
                            fragment.scmState = fragment.items.find {
                                it.stateCode.equals(details.state, true)
                            }
                            fragment.stateField?.setDisplayedText(fragment.scmState?.stateName ?: details.state.orDefault(""))
                            fragment.cityField?.setDisplayedText(details.city)
                            fragment.zipCodeField?.setDisplayedText(details.postalCode)
                            fragment.addressField?.setDisplayedText(details.address1)
                            fragment.firstNameField?.setDisplayedText(fragment.validatedAccount?.getFirstName().nonEmpty())
                            fragment.lastNameField?.setDisplayedText(fragment.validatedAccount?.getLastName().nonEmpty())
                        }
                    }
                    // This runs after the prefill, so whatever clearFields does with false applies
                    // to the fields just filled.
                    AutoPayHelper.clearFields(
                        arrayOf(
                            fragment.firstNameField,
                            fragment.lastNameField,
                            fragment.addressField,
                            fragment.cityField,
                            fragment.stateField,
                            fragment.addressField,
                            fragment.zipCodeField,
                            fragment.addressSearchField
                        ),
                        false
                    )
                } else {
                    // Unchecking makes the manual billing inputs visible again, but only outside
                    // add-card mode, mirroring the hide above.
                    if (!fragment.isAddCardMode()) {
                        fragment.binding.spinnerField.billingAddressInputFields.show()
                        fragment.binding.spinnerField.billingAddressNameFields.show()
                    }
                    AutoPayHelper.clearFields(
                        arrayOf(
                            fragment.firstNameField,
                            fragment.lastNameField,
                            fragment.addressField,
                            fragment.cityField,
                            fragment.stateField,
                            fragment.addressField,
                            fragment.zipCodeField,
                            fragment.addressSearchField
                        ),
                        true
                    )
                }
            }
    // Same flow as branch 10, but keyed on isDefaultEnabled, the bottomBar views, pendingItems for
    // the state lookup and googleAddressField in the cleared list.
    11 -> {
                val fragment = owner as PaymentDetailsFragment
                if (isChecked) {
                    if (!fragment.isDefaultEnabled()) {
                        fragment.binding.bottomBar.billingAddressInputFields.hide()
                        fragment.binding.bottomBar.billingAddressNameFields.hide()
                    }
                    // deviceField must be checked for either prefill source; isDefaultEnabled
                    // picks session data over the validated account.
                    if (fragment.binding.bottomBar.deviceField.isChecked &&
                            fragment.isDefaultEnabled()) {
                        SessionManager.loginData?.let { data ->
                            SupportLinks.getCurrentAccount()?.let { account ->
                                fragment.scmState = fragment.pendingItems.find {
                                    it.stateCode.equals(account.state, true)
                                }
                                fragment.stateField?.setDisplayedText(fragment.scmState?.stateName ?: account.state.orDefault(""))
                                fragment.cityField?.setDisplayedText(account.city)
                                fragment.zipCodeField?.setDisplayedText(account.zipCode)
                                fragment.addressField?.setDisplayedText(account.address1)
                                fragment.firstNameField?.setDisplayedText(data.firstName)
                                fragment.lastNameField?.setDisplayedText(data.lastName)
                            }
                        }
                    } else if (fragment.binding.bottomBar.deviceField.isChecked) {
                        fragment.validatedAccount?.getServiceAddress()?.let { details ->
                            fragment.scmState = fragment.pendingItems.find {
                                it.stateCode.equals(details.state, true)
                            }
                            fragment.stateField?.setDisplayedText(fragment.scmState?.stateName ?: details.state.orDefault(""))
                            fragment.cityField?.setDisplayedText(details.city)
                            fragment.zipCodeField?.setDisplayedText(details.postalCode)
                            fragment.addressField?.setDisplayedText(details.address1)
                            fragment.firstNameField?.setDisplayedText(fragment.validatedAccount?.getFirstName().nonEmpty())
                            fragment.lastNameField?.setDisplayedText(fragment.validatedAccount?.getLastName().nonEmpty())
                        }
                    }
                    AutoPayHelper.clearFields(
                        arrayOf(
                            fragment.firstNameField,
                            fragment.lastNameField,
                            fragment.addressField,
                            fragment.cityField,
                            fragment.stateField,
                            fragment.addressField,
                            fragment.zipCodeField,
                            fragment.googleAddressField,
                        ),
                        false
                    )
                } else {
                    if (!fragment.isDefaultEnabled()) {
                        fragment.binding.bottomBar.billingAddressInputFields.show()
                        fragment.binding.bottomBar.billingAddressNameFields.show()
                    }
                    // Unchecking clears the same set of fields as the checked path, but with the
                    // flag true.
                    AutoPayHelper.clearFields(
                        arrayOf(
                            fragment.firstNameField,
                            fragment.lastNameField,
                            fragment.addressField,
                            fragment.cityField,
                            fragment.stateField,
                            fragment.addressField,
                            fragment.zipCodeField,
                            fragment.googleAddressField,
                        ),
                        true
                    )
                }
            }
    // Same show/hide pattern as branch 6, applied to this binding's nickname field.
    12 -> {
                val binding = owner as FragmentNotificationBinding
                val view = binding.edtDeviceNickname
                if (isChecked) view.show() else view.hide()
            }
    13 -> {
                val dynamicFormData = owner as DynamicFormData
                // The toggled view's tag must be a DynamicFormData; its key names the field in the
                // owner's form data. The value is stored as "1" for checked and "0" for unchecked.
                val entity = buttonView.tag as DynamicFormData
                dynamicFormData.setFieldValue(entity.key, if (isChecked) "1" else "0")
            }
    else -> {
                val fragment = owner as ChooserFragment
                val option = buttonView.tag
                // Any toggle whose tag is an OptionItem clears the chooser's error text and error
                // flag. It then reports the option to the time-slot callback and stores the
                // option's value under the adapter data's own key.
                if (option is OptionItem) {
                    (fragment.chooserRepository as DialogBuilder).tvErr.hide()
                    val entity = fragment.chooserEntity
                    entity?.fieldRules?.hasError = false
                    // The callback is skipped when there is no chooserEntity, but the value on the
                    // next line is still written if the adapter has data.
                    entity?.let { fragment.chooserAdapter?.timeSlotCallback?.selectOption(it, option) }
                    fragment.chooserAdapter?.data?.let { it.setFieldValue(it.key, option.value) }
                }
            }
}
    }
}
