/*
 * Turns a tree of DynamicFormData items into a flat, ordered list of form fields, and then into
 * adapter-ready module data objects for a form screen. flattenVisibleItems walks the tree and
 * keeps only the branches opened by the current answers, the account or premise type and the
 * enabled features. createRenderingItems wraps each kept item in the module data type for its item
 * type, taking per-type callbacks from abstract hooks that a subclass must supply. The lookup
 * helpers search the same flattened tree, and applyDefaultSelections pre-fills item values from
 * their selected flags. accountNumber and premiseNumber should be set before rendering, because
 * autocomplete items copy them when they are created.
 */
package app.stopservice

import com.pelnelio.scm.R

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.account.model.AccountDetails
import app.base.BaseActivity
import app.base.BaseFragment
import app.base.PremiseSearchViewModel
import app.module.adapter.ModuleAdapterDelegate
import app.registration.delegates.FormAdapterDelegate
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import adapter.delegates.ActivityModuleData
import adapter.delegates.ActivityModuleData2
import adapter.delegates.AccountModule
import adapter.delegates.AddressModuleData
import adapter.delegates.CalendarModuleData
import adapter.delegates.DynamicFormModuleData
import adapter.delegates.CheckboxGroupModuleData
import adapter.delegates.CheckboxModuleData
import adapter.delegates.CheckboxModuleData2
import adapter.delegates.ChooserCallbacks
import adapter.delegates.DataOnlyModuleData
import adapter.delegates.DateFieldCallbacks
import adapter.delegates.DateModuleData
import adapter.delegates.DateOptionSource
import adapter.delegates.DateRangeModuleData
import adapter.delegates.DropdownModuleData
import adapter.delegates.EditModuleData
import adapter.delegates.FieldChooserCallbacks
import adapter.delegates.FormModuleData
import adapter.delegates.MultiViewTypeDelegate
import adapter.delegates.OnFieldBound
import adapter.delegates.OnFieldChanged
import adapter.delegates.OnFieldCleared
import adapter.delegates.OnFieldFocused
import adapter.delegates.OnFieldUpdated
import adapter.delegates.OnFieldValidated
import adapter.delegates.OnPlaceSelected
import adapter.delegates.OnPlanSelected
import adapter.delegates.OptionProvider
import adapter.delegates.OptionSource
import adapter.delegates.PlainModuleData
import adapter.delegates.RadioGroupModuleData
import adapter.delegates.EditableModuleData as ReviewItemModuleData
import adapter.delegates.SelectModuleData
import adapter.delegates.SelectDelegateData as SingleSelectModuleData
import adapter.delegates.TabGroupModuleData
import adapter.delegates.TextModuleData
import adapter.delegates.TimeSlotModuleData
import adapter.delegates.ValueModuleData
import adapter.delegates.ViewModelData
import com.pelnelio.scm.application.chooser.OptionItemImpl
import payments.FragmentHolder
import org.json.JSONObject
import review.ReviewItem
import app.adapter.AdapterDelegates
import app.model3.DynamicFormData
import app.model3.FormSection
import app.model3.data
import java.util.Locale

/**
 * Base for form screens: subclasses answer the feature, account and callback hooks, and this class
 * turns form data into rendering items and adapter delegates.
 */
abstract class FormFragment : BaseFragment() {
    /**
     * Fragment-scoped view model, created lazily through viewModels() and handed to every
     * autocomplete item so they share one search state.
     */
    private val sharedViewModel: PremiseSearchViewModel by viewModels()
    /**
     * Passed into each autocomplete item at the moment createRenderingItems runs, so a later
     * change does not reach items that were already built; the getter is exported to Java under
     * the name accountNumberValue.
     */
    @get:JvmName("accountNumberValue")
    var accountNumber: String = ""
    /**
     * Like accountNumber, copied into autocomplete items when they are built.
     */
    var premiseNumber: String = ""
    /**
     * Replaced with a fresh value from SessionManager every time onCreate runs.
     */
    var sessionToken: String = ""
    /**
     * Premise type codes are compared as strings against AccountDetails.premiseType, so
     * residential matches "1" and business matches "2".
     */
    private val residentialPremiseType = 1
    private val businessPremiseType = 2

    /**
     * Depth-first flattening: items keep their tree order, and each child list is spliced in right
     * after its parent, or in place of it for list and formgroup. Nested recursion always passes
     * true, so applyVisibility=false only skips the visibility check at the top level. Item types
     * that no branch names are dropped along with their subtrees.
     */
    fun flattenVisibleItems(
        items: ArrayList<DynamicFormData>,
        applyVisibility: Boolean
    ): ArrayList<DynamicFormData> {
        val result = ArrayList<DynamicFormData>()

        for (item in items) {
            // Only check visibility if applyVisibility is true
            if (applyVisibility && !isItemVisible(item)) continue

            // A case is picked by the exact, case-sensitive type string.
            when (item.type) {
                "list" -> {
                    // A list item is never added itself; only its children are, and the CoApp and
                    // TextUpdatesItem groups are further gated by the feature hooks.
                    val nested = item.children
                    if (!nested.isNullOrEmpty()) {
                        // CoApp and text update items are only included when their feature is enabled
                        if (item.children != null) {
                            if (item.group.equals("CoApp", ignoreCase = true)) {
                                if (isCoAppEnabled()) {
                                    item.children?.let { result.addAll(flattenVisibleItems(it, true)) }
                                }
                            } else if (item.group.equals("TextUpdatesItem", ignoreCase = true)) {
                                if (isTextUpdatesEnabled()) {
                                    item.children?.let { result.addAll(flattenVisibleItems(it, true)) }
                                }
                            } else {
                                item.children?.let { result.addAll(flattenVisibleItems(it, true)) }
                            }
                        }
                    }
                }

                "label" -> {
                    // With CoApp disabled this branch adds nothing, so the label is dropped;
                    // TextUpdatesDetails labels need their own feature flag, and every other label
                    // is kept.
                    if (item.category.equals("CoApp", ignoreCase = true) && !isCoAppEnabled()) {
                        // skip CoApp items if feature is disabled
                    } else if(item.category.equals("TextUpdatesDetails", ignoreCase = true)){
                        if(isTextUpdatesEnabled()){
                            result.add(item)
                        }
                    } else {
                        result.add(item)
                    }
                }

                "serviceMeters" -> {
                    // The field is always kept, and at most one option branch is expanded: the
                    // first child whose name equals fieldInfo.key. For example, with key "meter2",
                    // only the nested items of the child named "meter2" follow the field.
                    result.add(item)
                    if(AppUtils.isNotEmpty(item.fieldInfo.key)){
                        item.children?.let { children ->
                            for (child in children) {
                                if (child.name.contentEquals(item.fieldInfo.key)){
                                    if (child.nested?.isNotEmpty() == true){
                                        child.nested?.let { result.addAll(flattenVisibleItems(it, true)) }
                                    }
                                    // Stopping at the first match means a later child with a
                                    // duplicate name is never expanded.
                                    break
                                }
                            }
                        }
                    }
                }

                "radiogroup", "segmentgroup" -> {
                    // Uses the same rule as serviceMeters: the chosen option's nested items are
                    // only followed when fieldInfo.key names a child exactly.
                    result.add(item)
                    if(AppUtils.isNotEmpty(item.fieldInfo.key)){
                        item.children?.let { children ->
                            for (child in children) {
                                if (child.name.contentEquals(item.fieldInfo.key)){
                                    if (child.nested?.isNotEmpty() == true){
                                        child.nested?.let { result.addAll(flattenVisibleItems(it, true)) }
                                    }
                                    break
                                }
                            }
                        }
                    }

                }

                "checkbox" -> {
                    result.add(item)
                    // The nested items are expanded only when the current value matches
                    // expectedValue, ignoring case; for example, a value of "true" and an expected
                    // value of "TRUE" open the branch, while any other value hides it.
                    if (!item.nested.isNullOrEmpty() &&
                        item.fieldInfo.value.equals(item.expectedValue, ignoreCase = true)
                    ) {
                        item.nested?.let { result.addAll(flattenVisibleItems(it, true)) }
                    }
                }

                "checkboxMultiple" -> {
                    // A multi-checkbox expands only the child named by fieldInfo.key, not every
                    // checked option.
                    result.add(item)
                    if(AppUtils.isNotEmpty(item.fieldInfo.key)){
                        item.children?.let { children ->
                            for (child in children) {
                                if (child.name.contentEquals(item.fieldInfo.key)){
                                    if (child.nested?.isNotEmpty() == true){
                                        child.nested?.let { result.addAll(flattenVisibleItems(it, true)) }
                                    }
                                    break
                                }
                            }
                        }
                    }
                }

                "formgroup" -> {
                    // Only premise type and account type groups expand their matching option
                    if (item.value.uppercase(Locale.ROOT) == "PremiseTypes".uppercase(Locale.ROOT) ||
                        item.value.uppercase(Locale.ROOT) == "AccountType".uppercase(Locale.ROOT) ) {

                        // The formgroup itself is never added; without account details from the
                        // subclass, nothing under it is added either.
                        val accountData = getPremiseTypeInfo()
                        if (accountData != null) {
                            // Use premiseType directly
                            var premiseType = residentialPremiseType.toString() // default
                            // PremiseTypes reads the premise type stored on the account, and
                            // AccountType derives it from isBusinessAccount().
                            if(item.value.equals("PremiseTypes", ignoreCase = true)){
                                // An empty premise type is written back as "1" on the shared
                                // AccountDetails object, so later callers see residential too.
                                if (AppUtils.isEmpty(accountData.premiseType)) {
                                    accountData.premiseType = "1"
                                }
                                premiseType = accountData.premiseType
                            }else{
                                if(isBusinessAccount()){
                                    premiseType = businessPremiseType.toString()
                                }else{
                                    premiseType = residentialPremiseType.toString()
                                }
                            }

                            // Only "1" or "2" leads to a match; any other stored premise type
                            // expands neither option.
                            when (premiseType) {
                                residentialPremiseType.toString() -> {
                                    // The first child whose value is "Residential" (ignoring case)
                                    // supplies the nested fields; if there is none, nothing is
                                    // added.
                                    item.children?.find { it.value.equals("Residential", ignoreCase = true) }
                                        ?.let { residentialItem ->
                                            if (residentialItem.nested?.isNotEmpty() == true) {
                                                residentialItem.nested?.let { result.addAll(flattenVisibleItems(it, true)) }
                                            }
                                        }
                                }

                                businessPremiseType.toString() -> {
                                    // Same lookup as the residential case, for the child whose
                                    // value is "Business".
                                    item.children?.find { it.value.equals("Business", ignoreCase = true) }
                                        ?.let { businessItem ->
                                            if (businessItem.nested?.isNotEmpty() == true) {
                                                businessItem.nested?.let { result.addAll(flattenVisibleItems(it, true)) }
                                            }
                                        }
                                }
                            }
                        }
                    }
                }

                "select" -> {
                    // The select is always kept, and its chosen option's nested items follow it
                    // only when that option is listed in valueList.
                    result.add(item)

                    // Expand the nested items of the selected option when it is one of the listed values
                    val selection = FormDataUtils.getSelection(item)
                    if (AppUtils.isNotEmpty(item.valueList) && selection.option != null) {
                        // valueList is a pipe-separated whitelist; for example, "Own|Rent" with a
                        // selected value "rent" matches "Rent".
                        val validValues = item.valueList.split("|")
                        val selectedValue = validValues.find { it.equals(selection.option?.value, ignoreCase = true) }
                        if (selectedValue != null && item.children != null) {
                            // The child is matched by name, not by value, against the selected
                            // option's value, ignoring case; no match adds nothing more.
                            val selectedChild = item.children!!.find { it.name.equals(selection.option?.value, ignoreCase = true) }
                            selectedChild?.nested?.let { result.addAll(flattenVisibleItems(it, true)) }
                        }
                    }
                }

                "datepickershow", "timeslot", "infowithLink", "stopMap", "agency", "disclaimerControl",
                "autocomplete", "AccountDropDown", "chipGroup", "dob", "map", "input", "phone",
                "google_places", "checkboxcustom", "password", "listItem", "serviceRequestCalendar", "infoQuestion" -> {
                    // These types are kept as they are, with no branches to expand.
                    result.add(item)
                }
            }
        }

        return result
    }

    /**
     * Whether an item is included when flattening with visibility applied.
     */
    protected open fun isItemVisible(data: DynamicFormData): Boolean = true
    /**
     * Supplies the callback for timeslot items, which become DateRangeModuleData.
     */
    abstract fun getTimeSlotCallback(): ChooserCallbacks
    /**
     * Decides the premise type used when an AccountType formgroup is flattened: true picks the
     * Business branch.
     */
    abstract fun isBusinessAccount(): Boolean
    abstract fun getAccountDropDownCallback(): OptionProvider
    /**
     * Both feature flags default to off, so CoApp and text update items stay hidden unless a
     * subclass turns them on.
     */
    open fun isCoAppEnabled(): Boolean = false
    open fun isTextUpdatesEnabled(): Boolean = false
    /**
     * Returning null means no formgroup branch is expanded at all.
     */
    abstract fun getPremiseTypeInfo(): AccountDetails?
    abstract fun getSegmentGroupCallback(): OnFieldCleared
    /**
     * Supplies the callback for serviceMeters items, which become CheckboxGroupModuleData.
     */
    abstract fun getServiceMetersCallback(): OnFieldChanged
    abstract fun getServiceRequestCalendarCallback(): DateFieldCallbacks
    abstract fun getChipGroupCallback(): OptionSource
    abstract fun getDatePickerCallback(): DateOptionSource
    /**
     * Shared by select, checkboxMultiple and serviceMeters items.
     */
    abstract fun getSelectDelegateCallback(): FieldChooserCallbacks
    abstract fun getAutocompleteCallback(): OnFieldValidated
    abstract fun getAddressSearchCallback(): OnFieldUpdated
    abstract fun getCheckboxCallback(): OnPlanSelected
    abstract fun getCheckboxGroupCallback(): OnFieldBound
    abstract fun getRadioGroupCallback() : OnFieldFocused

    /**
     * May stay null; google_places items are then built with no selection callback.
     */
    open fun getPlacesCallback(): OnPlaceSelected? = null

    /**
     * Searches the sections in order and returns the first non-list field whose name matches, or
     * null when nothing matches. Each call flattens every section again until a match is found.
     */
    fun findFormItemByName(name: String?, dynamicForms: ArrayList<FormSection>): DynamicFormData? {
        dynamicForms.forEachIndexed { index, form ->
            // Flattened tree without visibility rules applied
            val visibleItems = flattenVisibleItems(dynamicForms[index].data, false)
            for (item in visibleItems) {
                // Only branches that the current answers open are searched, so a field inside a
                // closed option is not found.
                if (item.name == name
                    && item.type != "listItem"
                    && item.type != "list"
                ) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Uses the same search as findFormItemByName, but matches on parameterName; the first hit
     * across all sections wins.
     */
    fun findFormItemByParameterName(
        parameterName: String,
        dynamicForms: ArrayList<FormSection>
    ): DynamicFormData? {
        dynamicForms.forEachIndexed { index, form ->
            val visibleItems =
                flattenVisibleItems(dynamicForms[index].data, false)
            for (item in visibleItems) {
                if (item.parameterName == parameterName && item.type != "listItem" && item.type != "list") {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Maps each flattened item to one module data object, keeping the input order. Types with no
     * branch, and the suppressed cases below, add nothing, so the output can be shorter than the
     * input. Calls that use requireActivity or childFragmentManager need the fragment to be
     * attached.
     */
    protected fun createRenderingItems(
        renderingItems: ArrayList<DynamicFormData>
    ): ArrayList<Any> {
        val list = ArrayList<Any>()

        renderingItems.forEach {

            when (it.type) {
                "timeslot" -> list.add(
                    DateRangeModuleData(it, getTimeSlotCallback(), childFragmentManager)
                )

                "datepickershow" -> list.add(
                    DateModuleData(it, childFragmentManager, getDatePickerCallback())
                )

                "infowithLink" -> list.add(
                    ValueModuleData(it)
                )

                "stopMap" -> list.add(
                    ActivityModuleData(
                        it,
                        childFragmentManager,
                        requireActivity()
                    )
                )

                "agency" -> list.add(
                    DropdownModuleData(it)
                )

                "disclaimerControl" -> list.add(
                    PlainModuleData(it)
                )

                "select" -> list.add(
                    SingleSelectModuleData(it, getSelectDelegateCallback(), childFragmentManager)
                )

                "autocomplete" -> list.add(
                    ViewModelData(
                        it,
                        context as BaseActivity,
                        sharedViewModel,
                        this,
                        getAutocompleteCallback(),
                        accountNumber,
                        premiseNumber,
                        getAddressSearchCallback()
                    )
                )

                "AccountDropDown" -> list.add(
                    AccountModule(it, getAccountDropDownCallback(), childFragmentManager)
                )

                "checkboxMultiple" -> {
                    list.add(
                        CheckboxModuleData(it, getCheckboxGroupCallback(), getSelectDelegateCallback())
                    )
                }

                "chipGroup" -> list.add(
                    TimeSlotModuleData(it, getChipGroupCallback(), childFragmentManager)
                )

                "dob" -> list.add(
                    DateModuleData(it, childFragmentManager)
                )

                "map" -> list.add(
                    ActivityModuleData2(
                        it,
                        childFragmentManager,
                        requireActivity()
                    )
                )

                "form" -> list.add(
                    ActivityModuleData2(
                        it,
                        childFragmentManager,
                        requireActivity()
                    )
                )

                "radiogroup" -> {
                    // A radio group whose parameterName is BillTypes produces no item.
                    if(it.parameterName == "BillTypes"){
                        // Bill types are not rendered as a radio group
                    }else{
                        list.add(RadioGroupModuleData(it,getRadioGroupCallback()))
                    }
                }

                "input" -> list.add(
                    AddressModuleData(it)
                )

                "label" -> {
                    // The paperless bill type label is not rendered
                    if(it.parameterName == "paperlessBillType"){
                    }else{
                        list.add(
                            EditModuleData(it)
                        )
                    }
                }

                "phone" -> list.add(
                    FormModuleData(it, childFragmentManager)
                )

                "google_places" -> list.add(
                    SelectModuleData(it, getPlacesCallback(), childFragmentManager)
                )

                "segmentgroup" -> {
                    // Segment groups use their own clear callback, unlike radio groups.
                    list.add(TabGroupModuleData(it, getSegmentGroupCallback()))
                }

                "checkboxcustom" -> list.add(
                    DynamicFormModuleData(it)
                )

                "password" -> {
                    list.add(
                        TextModuleData(it)
                    )
                }

                "listItem" -> {
                    // Password list items are never shown; secondaryPhone is shown only when its
                    // subtitle is non-empty, and gets no click listener.
                    if(it.parameterName == "password"){

                    }else if (it.parameterName == "secondaryPhone") {
                        val reviewItem = createListItemModel(it)
                        if (reviewItem.subTitle?.isNotEmpty() == true) {
                            list.add(ReviewItemModuleData(reviewItem, null))
                        }
                    }else{
                        // Other list items are kept when they have a title or a subtitle, and they
                        // share the subclass click listener, which may be null.
                        val reviewItem = createListItemModel(it)
                        if (AppUtils.isNotEmpty(reviewItem.title) || AppUtils.isNotEmpty(reviewItem.subTitle)) {
                            list.add(ReviewItemModuleData(reviewItem, getListItemClickListener()))
                        }

                    }
                }

                "checkbox" -> {
                    // Every checkbox, paperless agreement or not, becomes CheckboxModuleData2
                    // bound to getCheckboxCallback().
                    if(it.parameterName == "isAgreeToPaperless"){
                        list.add(CheckboxModuleData2(it, getCheckboxCallback()))
                    }else{
                        list.add(CheckboxModuleData2(it, getCheckboxCallback()))
                    }
                }

                "formgroup" -> list.add(
                    ActivityModuleData2(
                        it,
                        childFragmentManager,
                        requireActivity()
                    )
                )

                "serviceMeters" -> list.add(
                    CheckboxGroupModuleData(it, getServiceMetersCallback(), getSelectDelegateCallback())
                )

                "serviceRequestCalendar" -> {
                    // Calendar items need both the subclass date callback and the child fragment
                    // manager.
                    list.add(
                        CalendarModuleData(it, getServiceRequestCalendarCallback(), childFragmentManager)
                    )
                }

                "infoQuestion" -> list.add(DataOnlyModuleData(it))
            }
        }

        return list
    }

    /**
     * Flattens a section's items with visibility rules applied.
     */
    fun getFormItems(section: FormSection): ArrayList<DynamicFormData> {
        // Returns a new list holding the section's items flattened with visibility applied, so the
        // caller may change it freely.
        val result = arrayListOf<DynamicFormData>()
        section.data.let { items ->
            result.addAll(flattenVisibleItems(items, true))
        }
        return result
    }

    /**
     * The subclass builds the title and subtitle used to decide whether a listItem is shown at
     * all.
     */
    protected abstract fun createListItemModel(it: DynamicFormData): ReviewItem

    open fun getListItemClickListener(): View.OnClickListener? = null

    /**
     * Maps an icon type to its content description.
     */
    fun getIconDescription(iconType: String): String {
        // Exact, case-sensitive match; for example, "Calender" is matched but "calendar" falls to
        // the else branch.
        val resId = when (iconType) {
            "access_time" -> R.string.icon_access_time
            "lock" -> R.string.icon_lock
            "credit_card" -> R.string.icon_credit_card
            "event" -> R.string.icon_event
            "email" -> R.string.icon_email
            "phone" -> R.string.icon_phone
            "info" -> R.string.icon_info
            "place" -> R.string.icon_place
            "send" -> R.string.icon_send
            "vpn_key" -> R.string.icon_vpn_key
            "business" -> R.string.icon_business
            "attach_money" -> R.string.icon_attach_money
            "scm_service_stop_electric" -> R.string.icon_scm_service_stop_electric
            "scm_payment_date" -> R.string.icon_scm_payment_date
            "tax_id" -> R.string.icon_tax_id
            "electric" -> R.string.icon_electric
            "rate_plan_gas" -> R.string.icon_rate_plan_gas
            "icon_request_type" -> R.string.icon_icon_request_type
            "confirmation_number" -> R.string.icon_confirmation_number
            "service_type" -> R.string.icon_service_type
            "icon_additional_comment" -> R.string.icon_icon_additional_comment
            "history" -> R.string.icon_history
            "account_circle" -> R.string.icon_account_circle
            "review_icon_account_circle" -> R.string.review_icon_account_circle
            "bill_amount" -> R.string.icon_bill_amount
            "Calender" -> R.string.calender_lbl
            "today" -> R.string.icon_today
            "timeslot" -> R.string.icon_timeslot
            else -> R.string.icon_phone // fallback
        }
        // getString needs the fragment to be attached to a context, otherwise it throws.
        return getString(resId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so a recreated fragment gets a new token rather than a
        // restored one.
        sessionToken = SessionManager.generateSessionId()
    }

    /**
     * Builds a new registry on every call, registering each key from 1 to 26 exactly once; several
     * keys share a delegate configuration, for example 4 and 14 both use FormAdapterDelegate(13).
     */
    fun createItemFactoryMap(): AdapterDelegates {
        val adapterDelegates = AdapterDelegates()
        adapterDelegates.addDelegate(1, FormAdapterDelegate(20))
        adapterDelegates.addDelegate(5, FormAdapterDelegate(21))
        adapterDelegates.addDelegate(2, FormAdapterDelegate(25))
        adapterDelegates.addDelegate(22, MultiViewTypeDelegate(1))
        adapterDelegates.addDelegate(24, FormAdapterDelegate(29))
        adapterDelegates.addDelegate(21, FormAdapterDelegate(15))
        adapterDelegates.addDelegate(26, FormAdapterDelegate(28))
        adapterDelegates.addDelegate(3, FormAdapterDelegate(22))
        adapterDelegates.addDelegate(4, FormAdapterDelegate(13))
        adapterDelegates.addDelegate(6, FormAdapterDelegate(24))
        adapterDelegates.addDelegate(7, FormAdapterDelegate(17))
        adapterDelegates.addDelegate(8, FormAdapterDelegate(26))
        // Keys 9 and 12 get delegates that hold a reference to this fragment; key 12 also wraps it
        // in a FragmentHolder.
        adapterDelegates.addDelegate(9, ModuleAdapterDelegate(this))
        adapterDelegates.addDelegate(10, FormAdapterDelegate(12))
        adapterDelegates.addDelegate(12, ModuleAdapterDelegate(this, FragmentHolder(this, 19)))
        adapterDelegates.addDelegate(25, FormAdapterDelegate(19))
        adapterDelegates.addDelegate(11, FormAdapterDelegate(23))
        adapterDelegates.addDelegate(13, FormAdapterDelegate(27))
        adapterDelegates.addDelegate(14, FormAdapterDelegate(13))
        adapterDelegates.addDelegate(15, MultiViewTypeDelegate(2))
        adapterDelegates.addDelegate(23, FormAdapterDelegate(16))
        adapterDelegates.addDelegate(20, MultiViewTypeDelegate(0))
        adapterDelegates.addDelegate(16, FormAdapterDelegate(14))
        adapterDelegates.addDelegate(17, FormAdapterDelegate(10))
        adapterDelegates.addDelegate(18, FormAdapterDelegate(11))
        adapterDelegates.addDelegate(19, FormAdapterDelegate(18))
        return adapterDelegates
    }

    companion object {
        /**
         * Walks the tree recursively and writes default values into the items in place; it does
         * not read visibility or feature flags. Select, radiogroup and segmentgroup items must
         * have non-null children, or the `!!` throws a NullPointerException.
         */
        fun applyDefaultSelections(items: ArrayList<DynamicFormData>) {
            for (item in items) {
                when (item.type) {
                    "form" -> item.nested?.let { applyDefaultSelections(it) }
                    "formgroup", "serviceMeters" -> item.children?.let { applyDefaultSelections(it) }
                    "select" -> {
                        // Every child's nested items get defaults, even for options that are not
                        // selected.
                        for (child in item.children!!) {
                            child.nested?.let { applyDefaultSelections(it) }
                            // A child whose selected flag is "1" stores a JSON object whose
                            // "selectedItem" holds the option built from the child's name and
                            // value, keyed by the child's name.
                            if (child.selected.equals("1", ignoreCase = true)) {
                                val selectItem = JSONObject().apply {
                                    put(
                                        "selectedItem",
                                        OptionItemImpl( child.name, child.value).toJsonObject()
                                    )
                                }
                                item.updateValue(
                                    getKey = child.name,
                                    getValue = selectItem.toString()
                                )
                            }
                        }
                    }
                    "radiogroup", "segmentgroup" -> {
                        for (child in item.children!!) {
                            child.nested?.let { applyDefaultSelections(it) }
                            // Radio and segment options store the child's selectedValue under the
                            // child's name when the child is flagged "1".
                            if (child.selected.equals("1", ignoreCase = true)) {
                                item.updateValue(child.name, child.selectedValue)
                            }
                        }
                    }
                    "checkboxMultiple" -> {item.children?.let { applyDefaultSelections(it) }}
                    "checkbox" -> {
                        // The checkbox's own selected flag is written unconditionally under its
                        // own name, and then its nested items get defaults.
                        item.updateValue(item.name, item.selected)
                        item.nested?.let { applyDefaultSelections(it) }
                    }
                    "disclaimerControl" -> {
                        // A disclaimer gets the value "1" only when it is pre-selected; otherwise
                        // it is left untouched.
                        if (item.selected.equals("1", ignoreCase = true)) {
                            item.updateValue(item.name, "1")
                        }
                    }
                    "input", "dob", "label", "password" -> {

                    }
                    else -> {

                    }
                }
            }
        }
    }

}
