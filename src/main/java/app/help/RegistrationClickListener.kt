/*
 * Routes clicks on registration form widgets to pickers and alerts, chosen by the action code
 * given at construction. Most handlers read two view tags: the module data in the default tag and
 * the FormField under R.id.model. They return silently unless both have the expected types. They
 * then hide the keyboard, build an ItemSelectionBuilder or ItemSelectionBuilder2 and show it on
 * the module data's fragment manager. Selections come back through the listener given to each
 * builder, not through this class. Codes 0, 2 and 5 do nothing, and unlisted codes show an alert.
 */
package app.help

import accountselector.AccountDropdownBottomSheet
import app.callbacks2.CallbackAdapter
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import chooser.ui.ItemSelectionBuilder
import chooser.ui.ItemSelectionBuilder2
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.registration.model.ContactType
import com.pelnelio.scm.module.registration.model.Country
import adapter.delegates.AccountModule
import adapter.delegates.DateRangeModuleData
import adapter.delegates.FormModuleData
import adapter.delegates.OptionSelectionListener
import adapter.delegates.SelectModuleData
import delegates.SingleSelectModuleData
import delegates.TimeSlotSelectionListener
import org.json.JSONArray
import org.json.JSONException
import app.views.ViewFinder
import app.util4.StringResolver
import app.util.AppUtils
import util.BaseProfileViewHolder
import app.util.FormDataUtils
import app.util.UiHelper
import app.font.FormField

class RegistrationClickListener(
    private val action: Int,
) : View.OnClickListener {

    private fun ignoreClick(view: View) {}

    override fun onClick(v: View) {
        when (action) {
            0 -> {
            }
            1 -> {
                // Stores false under the TOUCHENABBLED key in ViewFinder; the click does nothing
                // else.
                ViewFinder.setValue(
                    false,
                    "TOUCHENABBLED"
                )
            }
            2 -> {
            }
            3 -> {
                handleView(v)
            }
            4 -> {
                // The safe cast turns a non-String tag into null instead of throwing; the Activity
                // cast requires the view's context to be an Activity.
                val message = v.tag as? String
                if (AppUtils.isNotEmpty(message)) UiHelper.showAlertDialog(message!!, v.context as Activity)
            }
            6 -> {
                // Both tags must match or nothing happens; the sheet gets dropdown style 1 and a
                // title resolved from string resources.
                if ((v.tag is AccountModule) && (v.getTag(R.id.model) is FormField)) {
                    val fieldData = v.tag as AccountModule
                    val formInputItem = v.getTag(R.id.model) as FormField
                    FormDataUtils.parseFormData(fieldData.bindAccountText)
                    val title = StringResolver.resolve(
                        R.string.select_account,
                        R.string.widget_account
                    )
                    val bundle = Bundle()
                    bundle.putInt("EXTRA_DROPDOWN_STYLE", 1)
                    bundle.putString("EXTRA_PAGE_TITLE", title)
                    val fragmentManager = fieldData.fragmentManager
                    val accountDropdown = AccountDropdownBottomSheet()
                    accountDropdown.arguments = bundle
                    // Show the account dropdown unless it is already added
                    val fragment = fragmentManager.findFragmentByTag("AccountDropdownBottomSheetDialogFragment")
                    if (fragment?.isAdded != true) {
                        accountDropdown.show(fragmentManager, "AccountDropdownBottomSheetDialogFragment")
                    }
                }
            }
            5 -> {}
            // Branch order does not matter: each code is a distinct constant, so 11 and 5 placed
            // out of sequence still match only themselves.
            11 -> handleDateSelection(v)
            7 -> handleJsonCountrySelection(v)
            8 -> handlePhoneTypeSelection(v)
            9 -> handleBirthCountrySelection(v)
            10 -> handleMultiSelector(v)

            else -> UiHelper.showAlertDialog(
                StringResolver.resolve(R.string.registermainfragment_no_business, 2131952604),
                v.context as Activity
            )
        }

    }
    private fun handleDateSelection(v: View) {
        if (v.tag !is DateRangeModuleData || v.getTag(R.id.model) !is FormField) return
        val moduleData = v.tag as DateRangeModuleData
        val formField = v.getTag(R.id.model) as FormField
        AppUtils.hideKeyboard(v)
        val field = moduleData.field
        val callbacks = moduleData.callbacks
        // All three lookups go through the optional callbacks, so with no callbacks every value is
        // null and the user gets the date alert. Example: a chosen date with an empty slot list
        // gets the no-slots alert, while a date with two slots opens the picker with selectedSlot
        // preselected.
        val timeSlots = callbacks?.getTimeSlots(field)
        val selectedSlot = callbacks?.getSelectedTimeSlot(field)
        val selectedDate = callbacks?.getSelectedDate(field)
        val context = formField.context
        if (selectedDate == null) {
            // The date is checked first, so a missing date wins even when slots exist; the
            // FormField's context must be an Activity for the cast.
            UiHelper.showAlertDialog("Please select date", context as Activity)
        } else if (timeSlots != null && !timeSlots.isEmpty()) {
            val builder = ItemSelectionBuilder2()
            builder.pageTitle = field.title
            // callbacks is known to be non-null here because timeSlots was obtained through it.
            builder.configureWithSelection(
                options = timeSlots,
                clickListener = TimeSlotSelectionListener(callbacks, field, moduleData, formField),
                option = selectedSlot
            )
            builder.show(moduleData.fragmentManager)
        } else {
            UiHelper.showAlertDialog("No time slots available for respective date\n", context as Activity)
        }
    }

    private fun handleJsonCountrySelection(v: View) {
        if (v.tag is SelectModuleData && v.getTag(R.id.model) is FormField) {
            val fieldData = v.tag as SelectModuleData
            val formInputItem = v.getTag(R.id.model) as FormField
            AppUtils.hideKeyboard(v)
            val builder = ItemSelectionBuilder()
            // Only the module data's country option configures this picker; the listener is a
            // CallbackAdapter over fieldData with code 18.
            builder.countryOption = fieldData.data.countryOption
            builder.setListener(
                CallbackAdapter(
                    fieldData,
                    18,
                )
            )
            builder.show(fieldData.fragmentManager)

        }

    }

    private fun handlePhoneTypeSelection(v: View) {
        if (v.tag is FormModuleData && v.getTag(R.id.model) is FormField) {
            val formData = v.tag as FormModuleData
            val formField = v.getTag(R.id.model) as FormField
            AppUtils.hideKeyboard(v)

            val contactTypes = arrayOf("Mobile", "Landline")
            // index % 2 equals index over 0..1, so the list has exactly two entries. Example:
            // index 1 becomes ContactType("1", "Landline").
            val list = (0..1).mapTo(ArrayList()) { index ->
                ContactType(
                    index.toString(),
                    contactTypes[index % 2]
                )
            }

            val builder = ItemSelectionBuilder2()
            builder.pageTitle = "Contact Type"
            // No option argument is given, unlike the date and multi-select pickers;
            // OptionSelectionListener receives 0 here and 1 for birth country.
            builder.configureWithSelection(
                options = list,
                clickListener = OptionSelectionListener(
                    formData,
                    formField,
                    0,
                )
            )
            builder.show(formData.fragmentManager)
        }

    }

    private fun handleBirthCountrySelection(v: View) {
        if (v.tag is FormModuleData && v.getTag(R.id.model) is FormField) {
            val formData = v.tag as FormModuleData
            val formField = v.getTag(R.id.model) as FormField
            AppUtils.hideKeyboard(v)

            // A country resource that fails to parse yields an empty array, so the picker opens
            // with no entries instead of the click failing.
            val jsonArray = try {
                JSONArray(
                    FormDataUtils.readRawResource(
                        R.raw.country
                    )

                )
            } catch (e: JSONException) {

                JSONArray()

            }

            // optJSONObject returns null for an entry that is not an object, and that null is
            // passed straight to Country.CREATOR.fromJson.
            val list = (0 until jsonArray.length()).mapTo(ArrayList(jsonArray.length())) { index ->
                Country.CREATOR.fromJson(jsonArray.optJSONObject(index))
            }

            val builder = ItemSelectionBuilder2()
            builder.pageTitle = "Contact Type"
            builder.configureWithSelection(
                options = list,
                clickListener = OptionSelectionListener(
                    formData,
                    formField,
                    1,
                )
            )
            builder.show(formData.fragmentManager)
        }

    }

    private fun handleMultiSelector(v: View) {
        if (v.tag is SingleSelectModuleData && v.getTag(R.id.model) is FormField) {
            val fieldData = v.tag as SingleSelectModuleData
            val formInputItem = v.getTag(R.id.model) as FormField
            // The stored selection is parsed here for the preselected id, and parsed again below
            // as a list for the multi-select defaults.
            val selectedOption =
                FormDataUtils.parseFormData(fieldData.selection)

            AppUtils.hideKeyboard(v)

            val chooser = fieldData.chooser
            val selection = fieldData.selection
            if (chooser.isSelectable(selection)) {

                val options = FormDataUtils.parseJsonList(fieldData.selection)

                // The parsed options' option values go through Ga.g_2.G, and the result is copied
                // into a nullable-element list for configureMultipleChoice.
                val choices = Ga.g_2.G(options.map { it.option })

                val optionsToPass = ArrayList<OptionItem?>()
                optionsToPass.addAll(choices)

                // Any case of "Multiple", for example "MULTIPLE", selects the multi-choice picker;
                // every other value gets the single-choice picker.
                val isMultiple = selection.selectionType.equals("Multiple", ignoreCase = true)
                val fragmentManager = fieldData.fragmentManager
                when (isMultiple) {
                    false -> {
                        val builder = ItemSelectionBuilder2()
                        builder.pageTitle = if (AppUtils.isEmpty(selection.label)) selection.title else selection.label
                        // Choices are fetched here and again for the preselection search, which
                        // casts each one, so every choice must be an OptionItem. Matching ignores
                        // case and falls back to an empty id when nothing is stored. Example:
                        // stored id "ab" preselects a choice with id "AB".
                        val items = chooser.getChoices(selection)
                        // Preselect the choice matching the stored option
                        val selectedItem = chooser.getChoices(selection).firstOrNull { item ->
                            (item as OptionItem).getId().equals(selectedOption.option?.getId() ?: "", ignoreCase = true)
                        } as OptionItem?
                        builder.configureWithSelection(
                            options = items,
                            clickListener = BaseProfileViewHolder(
                                fieldData,
                                formInputItem,
                                selection,
                                2,
                            ),
                            option = selectedItem
                        )
                        // The single-choice picker offers search only when isSearchable allows it,
                        // while the multi-choice picker always does; both use the same hint.
                        if (chooser.isSearchable(selection)) {
                            val hint = StringResolver.resolve(
                                R.string.search_city,
                                R.string.select_city_colon
                            )
                            builder.searchEnabled = true
                            builder.searchHint = hint
                        }
                        builder.show(fragmentManager)
                    }

                    else -> {
                        val builder = ItemSelectionBuilder2()
                        builder.pageTitle = if (AppUtils.isEmpty(selection.label)) selection.title else selection.label
                        // Stored options arrive preselected through optionsToPass, and picks go to
                        // MultiSelectionCallback with the selection, module data and field.
                        builder.configureMultipleChoice(
                            items = chooser.getChoices(selection),
                            callback = MultiSelectionCallback(
                                selection, fieldData, formInputItem
                            ),
                            selectedOptions = optionsToPass
                        )
                        val hint = StringResolver.resolve(
                            R.string.search_city,
                            R.string.select_city_colon
                        )
                        builder.searchEnabled = true
                        builder.searchHint = hint
                        builder.show(fragmentManager)
                    }
                }


            } else {
                // This alert also needs the field's context to be an Activity.
                UiHelper.showAlertDialog(
                    chooser.getSelectionBlockedMessage(selection),
                    formInputItem.context as Activity
                )
            }

        }
    }

    /**
     * Inflates a detached multi-select item with a null parent and hands it the clicked view for
     * MultiSelectRowHandler to handle.
     */
    private fun handleView(v: View) {
        val view = LayoutInflater.from(v.context).inflate(
            R.layout.item_multi_select,
            null,
            false
        )
        // Each click inflates a new row; the handler receives the clicked view as its argument,
        // not the inflated one.
        MultiSelectRowHandler(view).handle(v)
    }

}
