/*
 * Routes clicks on the address form to an action picked by the index each listener is built with.
 * Most branches open an ItemSelectionBuilder chooser seeded with the fragment's current options,
 * callback and selection, so a pick flows back through the fragment's own listeners. Index 6 loads
 * the account list and builds a multi-select chooser. Index 7 gathers the form items that the
 * selected address type requires and passes them to a FormValidator. Any index outside 0 to 7
 * navigates back.
 */
package app.account4

import android.view.View
import android.widget.ScrollView
import app.account2.CustomerAccount
import app.attachment.ui.DelegatingHandler
import app.attachment.ui.ProfileDispatcher
import app.binding.ClickHandler
import app.binding.FormValidator
import app.coroutine.SyncRunner
import app.data.AccountListQuery
import app.util.AppUtils
import chooser.ui.ActionDialogBuilder
import chooser.ui.ItemSelectionBuilder
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl

/**
 * index fixes which branch onClick runs: values 0 to 7 each have their own action, and every other
 * value calls goBack.
 */
internal class AccountClickListener(private val fragment: AddressFragment, private val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                // binding is asserted non-null, so this branch must only run while the fragment's
                // view exists; the cast throws if the container is not a ScrollView.
                val container = fragment.binding!!.container as ScrollView
                AppUtils.hideKeyboard(container)
                val builder = ItemSelectionBuilder()
                builder.title = fragment.formatResourceStrings(2131953634, 2131953635)
                builder.setOptions(
                    fragment.addressTypes,
                    fragment.addressTypeListener,
                    fragment.selectedAddressType
                )
                // Shown on the child fragment manager, so the chooser belongs to this fragment
                // rather than to the activity.
                builder.show(fragment.childFragmentManager)
            }

            1 -> {
                val dialog = ActionDialogBuilder()
                dialog.setOnActionListener(DelegatingHandler(fragment, 4))
                // Not cancelable, so the dialog closes only through its own actions.
                dialog.cancelable = false
                dialog.show(fragment.childFragmentManager)
            }

            2 -> fragment.showStateSelection()
            3 -> fragment.showCountrySelection()
            4 -> {
                val builder = ItemSelectionBuilder()
                builder.title = fragment.formatResourceStrings(2131953630, 2131953631)
                builder.setOptions(
                    fragment.cityOptions,
                    fragment.cityOptionListener,
                    fragment.selectedCityOption
                )
                builder.show(fragment.childFragmentManager)
            }

            5 -> {
                val builder = ItemSelectionBuilder()
                builder.title = fragment.formatResourceStrings(2131953628, 2131953629)
                builder.setOptions(
                    fragment.stateOptions,
                    fragment.stateOptionListener,
                    fragment.selectedStateOption
                )
                builder.show(fragment.childFragmentManager)
            }

            6 -> {
                val container = fragment.binding!!.container as ScrollView
                AppUtils.hideKeyboard(container)
                // The result is cast to List<CustomerAccount>, but the element type is unchecked,
                // so a wrong element type surfaces as a ClassCastException inside the loop below.
                val accounts =
                    SyncRunner.runBlockingCall(2, null, AccountListQuery.INSTANCE) as List<CustomerAccount>
                val options = ArrayList<OptionItem>()
                val selectedOptions = ArrayList<OptionItem>()
                for (account in accounts) {
                    // The option id is the account number, and the label puts that number on its
                    // first line above the account's toString text.
                    val option = OptionItemImpl(account.accountNumber, "${account.accountNumber}\n$account")
                    options.add(option)
                    // Accounts already in selectedAccountNumbers are pre-checked, matched by
                    // account number, so reopening the chooser shows the earlier picks.
                    if (fragment.selectedAccountNumbers.contains(account.accountNumber)) {
                        selectedOptions.add(option)
                    }
                }
                val builder = ItemSelectionBuilder()
                builder.title = fragment.formatResourceStrings(2131951888, 2131951891)
                builder.setMultiSelectOptions(options, ClickHandler(fragment, 28), selectedOptions)
                builder.show(fragment.childFragmentManager)
            }

            7 -> {
                val validator = FormValidator(view.context)
                // onValidated is set before validate runs, so the dispatcher receives the outcome
                // of this validation.
                validator.onValidated = ProfileDispatcher(fragment, 5)
                // The address type input is always validated first and country is always appended
                // last, with the type-specific inputs placed in between.
                val fields = arrayListOf(fragment.addressTypeInput!!.formItem)
                // the fields to validate depend on the selected address type
                val addressType = fragment.selectedAddressType?.id?.let { AppUtils.toInteger(0, it) }
                // A null selection, or an id outside 0 to 3, matches no branch, so only type and
                // country are validated. Each branch uses !!, so the inputs for the chosen type
                // must exist. For id "1" the list becomes type, PO box, zip code, city, state and
                // country.
                when (addressType) {
                    0 -> {
                        with(fragment) {
                            fields.add(streetInput!!.formItem)
                            fields.add(zipCodeInput!!.formItem)
                            fields.add(cityInput!!.formItem)
                            fields.add(stateInput!!.formItem)
                        }
                    }

                    1 -> {
                        with(fragment) {
                            fields.add(poBoxInput!!.formItem)
                            fields.add(zipCodeInput!!.formItem)
                            fields.add(cityInput!!.formItem)
                            fields.add(stateInput!!.formItem)
                        }
                    }

                    2 -> {
                        with(fragment) {
                            fields.add(unitInput!!.formItem)
                            fields.add(boxInput!!.formItem)
                            fields.add(postOfficeInput!!.formItem)
                            fields.add(zipCodeInput!!.formItem)
                        }
                    }

                    3 -> {
                        with(fragment) {
                            fields.add(streetInput!!.formItem)
                            fields.add(addressLine2Input!!.formItem)
                            fields.add(provinceInput!!.formItem)
                            fields.add(cityInput!!.formItem)
                            fields.add(stateInput!!.formItem)
                            fields.add(postalCodeInput!!.formItem)
                        }
                    }
                }
                fields.add(fragment.countryInput!!.formItem)
                validator.validate(fields)
            }

            else -> fragment.goBack()
        }
    }
}
