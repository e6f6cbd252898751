package app.registration.delegates

import app.module.adapter.ReviewModuleData
import adapter.delegates.AccountModule
import adapter.delegates.ActivityCallback
import adapter.delegates.ActivityModuleData
import adapter.delegates.ActivityModuleData2
import adapter.delegates.AddressModuleData
import adapter.delegates.AddressSearchBinding
import adapter.delegates.AddressSelectionModule
import adapter.delegates.ButtonGroupSelectionListener
import adapter.delegates.CalendarDateChangeListener
import adapter.delegates.CalendarModuleData
import adapter.delegates.CheckboxGroupModule
import adapter.delegates.CheckboxGroupModuleData
import adapter.delegates.CheckboxGroupViewHolder
import adapter.delegates.CheckboxModuleData
import adapter.delegates.DataOnlyModuleData
import adapter.delegates.DateModuleData
import adapter.delegates.DateRangeModuleData
import adapter.delegates.DateSelectionListener
import adapter.delegates.DateViewHolder
import adapter.delegates.DropdownModuleData
import adapter.delegates.DynamicFormModuleData
import adapter.delegates.EditModuleData
import adapter.delegates.EditableModuleData
import adapter.delegates.FieldTextWatcher
import adapter.delegates.FormModuleData
import adapter.delegates.LocationMarkerFactory
import adapter.delegates.MapMarkerModule
import adapter.delegates.MapRowBinding
import adapter.delegates.MeterCheckedListener
import adapter.delegates.MeterGroupBinding
import adapter.delegates.MeterType
import adapter.delegates.ModuleFactory
import adapter.delegates.PlainModuleData
import adapter.delegates.RadioGroupModuleData
import adapter.delegates.RadioModuleViewHolder
import adapter.delegates.SelectDelegateData
import adapter.delegates.SelectModuleData
import adapter.delegates.SpinnerViewHolder
import adapter.delegates.SwitchViewHolder
import adapter.delegates.TabGroupModuleData
import adapter.delegates.TagDataCheckListener
import adapter.delegates.TextModuleData
import adapter.delegates.TimeSlotModuleData
import adapter.delegates.ValueModuleData
import adapter.delegates.ViewModelData
import adapter.delegates.ZipCodeFieldFragment
import android.app.AlertDialog
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate
import app.font.FormField
import app.forms.ChipViewHolder
import app.model3.CalendarDateValidator
import app.form.SelectionItem
import app.model3.DynamicFormData
import app.model3.FormValue
import app.modules2.ModuleDataItem
import app.modules2.OutageModule
import app.modules2.OutageModuleData
import app.modules2.OutageModuleViewHolder
import app.modules2.StepChangeModule
import app.modules2.StepChangeModuleViewHolder
import app.textinput.ActionItem
import app.textinput.IndexItem
import app.util.helpers.CompatHelper
import items.ListItem as IconListItem
import app.util.FormDataUtils
import app.help.RegistrationClickListener
import com.google.android.gms.maps.MapView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import org.json.JSONObject

/**
 * The rows of the dynamic forms (start, stop and transfer service, the other DynamicFormData
 * screens). [kind] says which row item it shows; kinds 10-32 are the form rows that
 * app.stopservice.FormFragment.createRenderingItems builds (30-32 are shown through
 * adapter.delegates.MultiViewTypeDelegate 0-2); kind 5 the icon rows (items.ListItem), kind 3 is the review rows (ReviewModuleData), kind 0 the plan breakdown rows (PlanDetailItem),
 * kind 4 the saving goal's action button (ActionItem), kind 6 the pages of an outage cluster (OutageModuleData) and
 * kind 7 the title/value rows of the outage details (app.modules2.ModuleDataItem). Every row shows the field's title and current
 * answer and writes each change back into the DynamicFormData, then tells the row's callback.
 */
class FormAdapterDelegate(private val kind: Int) : AdapterDelegate() {

    /** The holder of the rows without a module: the row's input controller and text watcher. */
    class FormRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var field: FormField? = null
        var watcher: TextWatcher? = null
    }

    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean {
        val item = items[position]
        return when (kind) {
            0 -> item is PlanDetailItem
            3 -> item is ReviewModuleData
            4 -> item is ActionItem
            5 -> item is IconListItem
            6 -> item is OutageModuleData
            7 -> item is ModuleDataItem
            10 -> item is DateRangeModuleData
            11 -> item is DateModuleData
            12 -> item is ActivityModuleData
            13 -> item is DropdownModuleData
            14 -> item is PlainModuleData
            15 -> item is SelectDelegateData
            16 -> item is ViewModelData
            17 -> item is AccountModule
            18 -> item is CheckboxModuleData
            19 -> item is TimeSlotModuleData
            20 -> item is ActivityModuleData2
            21 -> item is RadioGroupModuleData
            22 -> item is AddressModuleData
            23 -> item is EditModuleData
            24 -> item is FormModuleData
            25 -> item is SelectModuleData
            26 -> item is TabGroupModuleData
            27 -> item is TextModuleData
            28 -> item is CheckboxGroupModuleData
            29 -> item is CalendarModuleData
            30 -> item is DynamicFormModuleData
            31 -> item is EditableModuleData
            32 -> item is DataOnlyModuleData || item is ValueModuleData
            else -> false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        fun inflate(layout: Int) = inflater.inflate(layout, parent, false)
        return when (kind) {
            16 -> {
                val view = inflate(R.layout.item_form_field)
                val module = ModuleFactory.TYPE_2.invoke() as AddressSelectionModule
                module.binding = AddressSearchBinding.bind(view)
                DateViewHolder(view, module)
            }
            12 -> {
                val view = inflate(R.layout.item_form_map)
                val module = ModuleFactory.TYPE_15.invoke() as LocationMarkerFactory
                module.marker = MapRowBinding.bind(view)
                SwitchViewHolder(view, module)
            }
            20 -> {
                val view = inflate(R.layout.item_form_map)
                val module = ModuleFactory.TYPE_22.invoke() as MapMarkerModule
                module.binding = MapRowBinding.bind(view)
                RadioModuleViewHolder(view, module)
            }
            28 -> {
                val view = inflate(R.layout.item_form_meters)
                val module = ModuleFactory.TYPE_20.invoke() as CheckboxGroupModule
                module.binding = MeterGroupBinding.bind(view)
                CheckboxGroupViewHolder(view, module)
            }
            11 -> SpinnerViewHolder(inflate(R.layout.item_form_field), ModuleFactory.TYPE_3.invoke() as ZipCodeFieldFragment)
            14, 30 -> FormRowHolder(inflate(R.layout.item_form_check))
            18, 21, 26 -> FormRowHolder(inflate(R.layout.item_form_choices))
            0, 3, 23, 31, 32 -> FormRowHolder(inflate(R.layout.item_form_text))
            29 -> FormRowHolder(inflate(R.layout.item_form_calendar))
            5 -> FormRowHolder(inflate(R.layout.item_menu_row))
            4 -> FormRowHolder(MaterialButton(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setText(R.string.settings_save)
            })
            6 -> OutageModuleViewHolder(inflate(R.layout.item_outage_detail_page), app.modules2.ModuleFactory.outageModuleFactory() as OutageModule)
            7 -> StepChangeModuleViewHolder(inflate(R.layout.item_outage_detail_row), app.modules2.ModuleFactory.stepChangeModuleFactory() as StepChangeModule)
            else -> FormRowHolder(inflate(R.layout.item_form_field))
        }
    }

    override fun onBindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        val item = items[position]
        val view = holder.itemView
        when (holder) {
            is DateViewHolder -> bindAddressSearch(holder, item as ViewModelData)
            is SwitchViewHolder -> {
                val data = item as ActivityModuleData
                bindMap(view, data.data, holder.module.marker?.mapView) { map ->
                    ActivityCallback(holder.module, addressOf(data.data), data.activity, 0).onMapReady(map)
                }
            }
            is RadioModuleViewHolder -> {
                val data = item as ActivityModuleData2
                bindMap(view, data.formData, holder.module.binding?.mapView) { map ->
                    ActivityCallback(holder.module, locationOf(data.formData), data.activity, 1).onMapReady(map)
                }
            }
            is CheckboxGroupViewHolder -> bindMeters(holder, item as CheckboxGroupModuleData)
            is SpinnerViewHolder -> bindDate(holder, item as DateModuleData)
            is OutageModuleViewHolder -> holder.module.bind(view, item as OutageModuleData)
            is StepChangeModuleViewHolder -> holder.module.bind(view, item as ModuleDataItem)
            is FormRowHolder -> if (item is ActionItem) bindAction(view, item, items) else bindRow(holder, item)
        }
    }

    private fun bindRow(holder: FormRowHolder, item: Any?) {
        val view = holder.itemView
        when (item) {
            is IconListItem -> {
                // Kind 5: an icon and its label (the outage range list).
                val row = view.findViewById<TextView>(R.id.tvMenuTitle)!!
                row.text = item.label?.text
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.label?.icon ?: 0, 0, 0, 0)
            }
            is DateRangeModuleData -> bindChooser(holder, item.data, {
                item.timeSlotCallback?.getOptionList(item.data)?.filterIsInstance<OptionItem>().orEmpty()
            }) { option ->
                item.timeSlotCallback?.selectOption(item.data, option)
                item.data.setValue(item.data.key, option.getTitle())
            }
            is TimeSlotModuleData -> bindChooser(holder, item.data, {
                item.timeSlotCallback?.getOptionList(item.data)?.filterIsInstance<OptionItem>().orEmpty()
            }) { option ->
                item.timeSlotCallback?.selectOption(item.data, option)
                item.data.setValue(item.data.key, option.getTitle())
            }
            is DropdownModuleData -> bindText(holder, item.data, 0, editable = false)
            is AddressModuleData -> bindText(holder, item.data, 0, editable = true)
            is TextModuleData -> bindText(holder, item.data, 1, editable = true).also {
                it.setInputMode(5, it.editText.imeOptions)
            }
            is FormModuleData -> {
                val field = bindText(holder, item.formData, -1, editable = false)
                field.editText.tag = item
                field.setMask(PHONE_MASK)
                field.setDisplayedText(FormDataUtils.formatWithTemplate(item.buildModuleData().number, PHONE_MASK))
                field.setInputMode(6, field.editText.imeOptions)
                field.setEnabledState(item.formData.rules?.disabled != true)
                watch(holder, field, FieldTextWatcher(item.formData, field, 2))
            }
            is SelectDelegateData -> bindChooser(holder, item.data, {
                // A select's choices (FieldChooserCallbacks.getChoices: states, reasons, address types ...);
                // an option with no title (registration's placeholder) is none.
                options(item.data, item.selectDelegateCallback.getChoices(item.data)?.filter { (it as? OptionItem)?.getTitle().orEmpty().isNotEmpty() }
                    ?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) } ?: item.selectDelegateCallback.getOptions(item.data))
            }, { field -> item.bindValueText(field) }) { option ->
                storeSelection(item.data, option)
                item.selectDelegateCallback.setSelection(item.data, option)
            }
            is AccountModule -> {
                // The account the screen holds (its provider's option) is the row's answer; a tap opens the account
                // sheet (RegistrationClickListener 6), whose pick the screen takes through AccountDropdownCallback.
                item.selectDelegateCallback.getOption(item.data)?.let { storeSelection(item.data, it) }
                val field = formField(holder)
                field.setHint(titleOf(item.data))
                item.bindAccountText(field)
                field.setEnabledState(item.data.rules?.disabled != true)
                field.editText.tag = item
                field.editText.setTag(R.id.model, field)
                field.setClickListener(RegistrationClickListener(6))
            }
            is SelectModuleData -> bindText(holder, item.data, 0, editable = true)
            is PlainModuleData -> bindCheck(holder, item.data, null)
            is DynamicFormModuleData -> bindCheck(holder, item.data, null)
            is CheckboxModuleData -> bindCheckList(view, item.data) { option, checked ->
                val answers = ArrayList(item.data.getOptions().filter { it.id != option.name })
                if (checked) answers.add(FormValue(option.name, option.value))
                item.data.setOptions(answers)
            }
            is RadioGroupModuleData -> bindRadios(view, item.formData) { item.listener.onFieldFocused(item.formData) }
            is TabGroupModuleData -> bindSegments(view, item)
            is EditModuleData -> bindLabel(view, item.data.title, (FormDataUtils.buildAddressInput(item.data).account?.fullAddress
                ?: item.data.getFirstOption().value).ifEmpty { item.data.description }, item.onEditClick)
            is EditableModuleData -> bindLabel(view, item.reviewItem.title.orEmpty(), item.reviewItem.subTitle.orEmpty(), item.onEditClick)
                .also { view.find<View>(R.id.btnFormEdit).tag = item.reviewItem } // the edit listeners read the row's ReviewItem from the tag
            is DataOnlyModuleData -> bindLabel(view, item.data.title, item.data.description, null)
            is ValueModuleData -> bindLabel(view, item.data.title, item.data.description, null)
            is CalendarModuleData -> bindCalendar(view, item)
            is ReviewModuleData -> bindLabel(view, item.reviewItem.title, item.reviewItem.subTitle, null)
            is PlanDetailItem -> bindLabel(view, "", item.text.orEmpty(), null)
        }
    }

    /** Kind 4: a tap runs the row's action on the goal listed with it (SavingTipsFragment's goal tab). */
    private fun bindAction(view: View, item: ActionItem, items: ArrayList<*>) {
        val goal = items.filterIsInstance<IndexItem>().firstOrNull()?.payload
        view.setOnClickListener { if (goal != null) item.action(CompatHelper(), goal) }
    }

    /** The title shown above a row, or as the input's hint. */
    private fun titleOf(data: DynamicFormData): String = data.title.ifEmpty { data.hint }

    private fun formField(holder: FormRowHolder): FormField {
        val field = holder.field ?: FormField(holder.itemView.context, holder.itemView.findViewById(R.id.text_input_layout))
        holder.field = field
        holder.watcher?.let { field.editText.removeTextChangedListener(it) }
        holder.watcher = null
        field.setClickListener(null)
        return field
    }

    private fun watch(holder: FormRowHolder, field: FormField, watcher: TextWatcher) {
        field.addTextWatcher(watcher)
        holder.watcher = watcher
    }

    /**
     * A free-text row: the stored value is shown, and each edit is stored through FieldTextWatcher
     * ([watcherType] 0 text, 1 password; below 0 no watcher).
     */
    private fun bindText(holder: FormRowHolder, data: DynamicFormData, watcherType: Int, editable: Boolean): FormField {
        val field = formField(holder)
        field.setHint(titleOf(data))
        val max = data.rules?.maxLength ?: 0
        if (max > 0) field.setMaxLength(max)
        if (watcherType >= 0) field.setDisplayedText(data.getFirstOption().value)
        field.setEnabledState(editable && data.rules?.disabled != true && !data.isReadOnly)
        if (watcherType >= 0 && editable) watch(holder, field, FieldTextWatcher(data, field, watcherType))
        return field
    }

    /**
     * A row whose value is picked from a list: a tap shows the options ([options]), the pick is
     * shown and handed to [onPick].
     */
    private fun bindChooser(
        holder: FormRowHolder,
        data: DynamicFormData,
        options: () -> List<OptionItem>,
        showValue: ((FormField) -> Unit)? = null,
        onPick: (OptionItem) -> Unit
    ) {
        val field = formField(holder)
        field.setHint(titleOf(data))
        if (showValue != null) showValue(field) else field.setDisplayedText(data.getFirstOption().value)
        field.setEnabledState(data.rules?.disabled != true)
        field.setClickListener(View.OnClickListener {
            val list = options()
            if (list.isEmpty()) return@OnClickListener
            val current = field.displayedText
            AlertDialog.Builder(it.context)
                .setTitle(titleOf(data))
                .setSingleChoiceItems(list.map { o -> o.getTitle() }.toTypedArray(), list.indexOfFirst { o -> o.getTitle() == current }) { dialog, which ->
                    val option = list[which]
                    onPick(option)
                    if (showValue != null) showValue(field) else field.setDisplayedText(option.getTitle())
                    dialog.dismiss()
                }
                .show()
        })
    }

    /** The options of a select: the callback's list, else the field's own children. */
    private fun options(data: DynamicFormData, fromCallback: ArrayList<*>?): List<OptionItem> {
        val given = fromCallback?.filterIsInstance<OptionItem>().orEmpty()
        if (given.isNotEmpty()) return given
        return data.children.orEmpty().map { OptionItemImpl(it.name, it.title.ifEmpty { it.value }) }
    }

    private fun storeSelection(data: DynamicFormData, option: OptionItem) {
        data.updateValue(option.optionId(), SelectionItem(option).toJson().toString())
    }

    /**
     * A date row: a tap opens a date picker limited to the callback's range (and, where the
     * callback lists the allowed dates, to those through CalendarDateValidator); DateSelectionListener
     * stores and shows the pick.
     */
    private fun bindDate(holder: SpinnerViewHolder, item: DateModuleData) {
        val data = item.dynamicFormData
        val module = holder.module
        val field = module.zipValidator ?: FormField(holder.itemView.context, holder.itemView.findViewById(R.id.text_input_layout))
        module.zipValidator = field
        module.zipRepository = ChipViewHolder(item as Any?)
        field.setHint(titleOf(data))
        field.setDisplayedText(data.getFirstOption().value)
        field.setEnabledState(data.rules?.disabled != true)
        field.setClickListener(View.OnClickListener {
            val callback = item.selectDateCallback
            val constraints = CalendarConstraints.Builder()
            callback?.getMinDate(data)?.let { constraints.setStart(it.time) }
            callback?.getMaxDate(data)?.let { constraints.setEnd(it.time) }
            if (!callback?.getDateOptions(data).isNullOrEmpty()) {
                constraints.setValidator(item.datePickerValidator ?: CalendarDateValidator(module.zipRepository, data))
            }
            val picker = MaterialDatePicker.Builder.datePicker()
                .setTitleText(titleOf(data))
                .setCalendarConstraints(constraints.build())
                .build()
            picker.addOnPositiveButtonClickListener(DateSelectionListener(data, module, field, item))
            picker.show(item.fragmentManager, "form_date_picker")
        })
    }

    /** A calendar row: the picked day is stored and handed to the callback (CalendarDateChangeListener). */
    private fun bindCalendar(view: View, item: CalendarModuleData) {
        view.find<TextView>(R.id.tvFormTitle).text = titleOf(item.data)
        val calendarView = view.find<CalendarView>(R.id.cvFormCalendar)
        calendarView.setOnDateChangeListener(null)
        item.calendarCallback?.getMinDate(item.data)?.let { calendarView.minDate = it.time }
        item.calendarCallback?.getMaxDate(item.data)?.let { calendarView.maxDate = it.time }
        calendarView.setOnDateChangeListener(CalendarDateChangeListener(item.data, item))
    }

    /** A checkbox row ("1" checked, "0" not), stored through TagDataCheckListener. */
    private fun bindCheck(holder: FormRowHolder, data: DynamicFormData, onChange: (() -> Unit)?) {
        val view = holder.itemView
        val box = view.find<CheckBox>(R.id.cbFormCheck)
        box.setOnCheckedChangeListener(null)
        box.tag = data
        box.isChecked = data.getFirstOption().value.equals("1", ignoreCase = true)
        box.isEnabled = data.rules?.disabled != true
        view.find<TextView>(R.id.tvFormText).text =
            Html.fromHtml(data.title.ifEmpty { data.disclaimerContent }, Html.FROM_HTML_MODE_LEGACY)
        val store = TagDataCheckListener(0)
        box.setOnCheckedChangeListener { button, checked ->
            store.onCheckedChanged(button, checked)
            onChange?.invoke()
        }
    }

    /** A list of checkboxes, one a child option; [onChange] stores the answers. */
    private fun bindCheckList(view: View, data: DynamicFormData, onChange: (DynamicFormData, Boolean) -> Unit) {
        view.find<TextView>(R.id.tvFormTitle).text = titleOf(data)
        view.find<RadioGroup>(R.id.rgFormChoices).visibility = View.GONE
        view.find<MaterialButtonToggleGroup>(R.id.tgFormSegments).visibility = View.GONE
        val list = view.find<LinearLayout>(R.id.llFormChoices)
        list.visibility = View.VISIBLE
        list.removeAllViews()
        val chosen = data.getOptions().map { it.id }.toSet()
        for (option in data.children.orEmpty()) {
            val box = CheckBox(view.context)
            box.text = option.title.ifEmpty { option.value }
            box.isChecked = option.name in chosen
            box.setOnCheckedChangeListener { _, checked -> onChange(option, checked) }
            list.addView(box)
        }
    }

    /** A radio group of the child options; a pick stores the child's name and value. */
    private fun bindRadios(view: View, data: DynamicFormData, onChange: () -> Unit) {
        view.find<TextView>(R.id.tvFormTitle).text = titleOf(data)
        view.find<LinearLayout>(R.id.llFormChoices).visibility = View.GONE
        view.find<MaterialButtonToggleGroup>(R.id.tgFormSegments).visibility = View.GONE
        val group = view.find<RadioGroup>(R.id.rgFormChoices)
        group.visibility = View.VISIBLE
        group.setOnCheckedChangeListener(null)
        group.removeAllViews()
        val current = data.getFirstOption().id
        for (option in data.children.orEmpty()) {
            val button = RadioButton(view.context)
            button.id = View.generateViewId()
            button.text = option.title.ifEmpty { option.value }
            button.tag = option
            group.addView(button)
            if (option.name == current && current.isNotEmpty()) button.isChecked = true
        }
        group.setOnCheckedChangeListener { g, checkedId ->
            val option = g.findViewById<RadioButton>(checkedId)?.tag as? DynamicFormData ?: return@setOnCheckedChangeListener
            data.updateValue(option.name, option.selectedValue)
            onChange()
        }
    }

    /** A segmented group of the child options (ButtonGroupSelectionListener stores the pick). */
    private fun bindSegments(view: View, item: TabGroupModuleData) {
        val data = item.data
        view.find<TextView>(R.id.tvFormTitle).text = titleOf(data)
        view.find<LinearLayout>(R.id.llFormChoices).visibility = View.GONE
        view.find<RadioGroup>(R.id.rgFormChoices).visibility = View.GONE
        val group = view.find<MaterialButtonToggleGroup>(R.id.tgFormSegments)
        group.visibility = View.VISIBLE
        group.clearOnButtonCheckedListeners()
        group.removeAllViews()
        group.isSingleSelection = true
        val current = data.getFirstOption().id
        for (option in data.children.orEmpty()) {
            val button = MaterialButton(view.context, null, com.google.android.material.R.attr.materialButtonOutlinedStyle)
            button.id = View.generateViewId()
            button.text = option.title.ifEmpty { option.value }
            button.tag = option
            group.addView(button)
            if (option.name == current && current.isNotEmpty()) group.check(button.id)
        }
        group.addOnButtonCheckedListener(ButtonGroupSelectionListener(data, item))
    }

    /** A text row: title, text (HTML allowed) and an optional edit action. */
    private fun bindLabel(view: View, title: String, text: String, onEdit: View.OnClickListener?) {
        view.find<TextView>(R.id.tvFormTitle).apply {
            this.text = title
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        }
        view.find<TextView>(R.id.tvFormText).apply {
            this.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
        view.find<View>(R.id.btnFormEdit).apply {
            visibility = if (onEdit == null) View.GONE else View.VISIBLE
            setOnClickListener(onEdit)
        }
    }

    /** The address search row: typed text is searched through the shared view model. */
    private fun bindAddressSearch(holder: DateViewHolder, data: ViewModelData) {
        val module = holder.module
        val view = holder.itemView
        val field = module.itemContentView ?: FormField(view.context, view.findViewById(R.id.text_input_layout))
        module.itemContentView = field
        module.selectionWatcher?.let { field.editText.removeTextChangedListener(it) }
        module.viewModel?.addressLiveData?.removeObserver(module.observer)
        module.viewModel?.errorLiveData?.removeObserver(module.errorObserver)
        module.viewModel = data.viewModel
        module.lifecycleOwner = data.lifecycleOwner
        field.editText.tag = data
        field.setHint(titleOf(data.dynamicFormData))
        field.setDisplayedText(data.getAddressModel().getSelectedText())
        module.binding?.rcvAddressList?.layoutManager = LinearLayoutManager(view.context)
        data.viewModel.addressLiveData.observe(data.lifecycleOwner, module.observer)
        data.viewModel.errorLiveData.observe(data.lifecycleOwner, module.errorObserver)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                module.applySelection(null, text)
                if (text.length >= MIN_SEARCH_LENGTH) {
                    module.binding?.progressBar?.visibility = View.VISIBLE
                    data.viewModel.searchAddress(text, data.type, data.state)
                }
            }
        }
        module.selectionWatcher = watcher
        field.addTextWatcher(watcher)
    }

    /** The meter row: one checkbox a premise meter, grouped by type (CheckboxGroupModule). */
    private fun bindMeters(holder: CheckboxGroupViewHolder, item: CheckboxGroupModuleData) {
        val view = holder.itemView
        view.find<TextView>(R.id.tvFormTitle).text = titleOf(item.data)
        val meters = item.selectDelegateCallback.getOptions(item.data)?.filterIsInstance<app.account.model.PremiseMeter>().orEmpty()
        val answers = ArrayList(item.data.getOptions())
        val saved = LinkedHashMap<String, FormValue>()
        answers.forEach { saved[it.id] = it }
        for (type in MeterType.values()) {
            holder.module.renderCheckboxes(item, view, ArrayList(meters.filter { MeterType.of(it.meterType) == type }), type, answers, saved)
        }
    }

    /** A map row: the MapView shows the address and a marker once the map is ready. */
    private fun bindMap(view: View, data: DynamicFormData, mapView: MapView?, onReady: (com.google.android.gms.maps.GoogleMap) -> Unit) {
        view.find<TextView>(R.id.tvFormTitle).text = titleOf(data)
        mapView ?: return
        mapView.onCreate(null)
        mapView.onResume()
        mapView.getMapAsync { map -> onReady(map) }
    }

    /** The service address held by a map field (its address answer). */
    private fun addressOf(data: DynamicFormData): app.account.model.AccountDetails =
        FormDataUtils.buildAddressInput(data).account ?: app.account.model.AccountDetails()

    /** The location JSON held by a map field ({"latitude", "longitude"} or the address answer). */
    private fun locationOf(data: DynamicFormData): JSONObject {
        val address = FormDataUtils.buildAddressInput(data).account
        if (address != null) return JSONObject().put("latitude", address.latitude).put("longitude", address.longitude)
        return try {
            JSONObject(data.getFirstOption().value.ifEmpty { "{}" })
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /** The row's view of [id] (every row layout holds the views its binding looks up). */
    private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!

    companion object {
        private const val PHONE_MASK = "(###) ###-####"
        private const val MIN_SEARCH_LENGTH = 3
    }
}
