/*
 * Lets the user choose one meter of a utility and a date range, then downloads that usage as a
 * Green Button file and offers it for sharing. onViewCreated reads the utility and unit from the
 * arguments, builds the meter and date form fields, wires the buttons to UsageClickListener and
 * asks the view model for meters. onMetersLoaded later fills meterList and selects its first
 * meter. Date ranges arrive through pickerLauncher, applyFilter or applyHistoryFilter and are
 * written into the one shared HistoryDateRange. fetchUsageData downloads on downloadScope and
 * posts the result to stateData, whose observer is set in observeViewModel; onDestroy cancels that
 * scope.
 */
package app.usage2

import com.pelnelio.scm.R

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.base.DropDownMenu
import app.base.ToolbarConfig
import payments.ButtonBinding
import app.font.FormField
import app.notifications.FunctionObserver
import app.payment.model.HistoryDateRange
import app.ui.TextDrawable
import app.usage.MeterType2
import app.util.AppUtils
import app.util.SessionManager
import app.util.disable
import app.util.formatDate
import billing.history.NotificationPreferencesFragment
import app.databinding.EnrollmentBinding
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.module.usage.model.UsageMeterData
import loader.DataLoader
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import usage.chart.UsageChartViewModel
import app.remote2.ApiUrlsHolder
import app.result.Resource
import app.usage.meter.MeterSelectionListener
import billing.history.HistoryFilterListener
import greenbutton.GreenButtonDownloader
import greenbutton.GreenButtonRequestData
import kotlinx.coroutines.withContext

class UsageOverviewFragment : BaseFragment(),
    NotificationPreferencesFragment, HistoryFilterListener, MeterSelectionListener {

    private var uom: String? = null
    private var usageMeterData: UsageMeterData? = null
    private var meterPicker: FormField? = null
    private var datePicker: FormField? = null
    private var dataLoader: DataLoader? = null
    private var binding: EnrollmentBinding? = null
    private var navigator: DropDownMenu? = null

    /**
     * Utility code read from the arguments: 1 is Power (meter code "E"), 2 is Water ("W") and 3 is
     * Gas ("G"); any other value gives an empty name in getUtilityTypeName.
     */
    private var utilityType = 2 // Default to water
    private val serviceTypeItems = mutableListOf<ServiceTypeItem>()
    private val optionItems = mutableListOf<OptionItemImpl>()
    /**
     * Set first in onViewCreated, so methods that may run earlier check isInitialized before
     * reading it.
     */
    private lateinit var selectedServiceType: ServiceTypeItem

    /**
     * Meters currently offered in the picker; replaced whole on each onMetersLoaded call.
     */
    private val meterList = mutableListOf<UsageMeterData>()
    /**
     * Meter types seen in the last meter list; read by onViewCreated to build serviceTypeItems.
     */
    private val utilityTypeSet = mutableSetOf<MeterType2>()

    private val viewModel: UsageChartViewModel by viewModels()
    /**
     * Runs on the main thread so the download result can update the view model directly;
     * SupervisorJob keeps one failed download from cancelling later ones.
     */
    private val downloadScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Created on first use and then shared, so every range update changes the same instance's
     * dates instead of replacing the object.
     */
    val historyFilterHolder = lazy {
        HistoryDateRange()
    }


    fun getHistoryFilter(): HistoryDateRange = historyFilterHolder.value

    /**
     * Registered in a property initializer because result launchers must be registered before the
     * fragment is created.
     */
    val pickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),{ result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A successful result without a HistoryDateRange under "result_data_key" leaves the
            // current range and its text untouched.
            val historyFilter = result.data?.getSerializableExtra("result_data_key") as HistoryDateRange?
            if (historyFilter == null) {
                 return@registerForActivityResult
            }
            getHistoryFilter().startDate = historyFilter.startDate
            getHistoryFilter().endDate = historyFilter.endDate
            updateDateRangeText()
        }
    })

    /**
     * Downloads the Green Button file of the chosen meter and range (days at the finest interval
     * for a range up to a month, else months) and hands the result to stateData.
     */
    fun fetchUsageData() {
        // Whole days between the range ends, rounded down. A range one month back spans 28 to 31
        // days and so takes "D" below, while a 45-day range takes "M".
        val daysBetween : Long = TimeUnit.DAYS.convert(getHistoryFilter().endDate.time - getHistoryFilter().startDate.time, TimeUnit.MILLISECONDS)

        val scope = downloadScope
        scope.launch {
            val user = SessionManager.getLoginData()
            val account = SessionManager.getSelectedAccount()
            val request = GreenButtonRequestData(
                SessionManager.getSelectedAccountNumber(),
                usageMeterData?.meterNumber.orEmpty(),
                formatDate(getHistoryFilter().startDate, "yyyy-MM-dd", false),
                formatDate(getHistoryFilter().endDate, "yyyy-MM-dd", false),
                if (daysBetween <= 31) "D" else "M",
                account?.getAddress1(),
                listOfNotNull(user?.firstName, user?.lastName).joinToString(" "),
                serviceTypeName(),
                uom,
                user?.email.orEmpty(),
                user?.userId.orEmpty()
            )
            // Taken on the main thread before switching to IO; requireContext throws if the
            // fragment is no longer attached.
            val context = requireContext().applicationContext
            val result = withContext(Dispatchers.IO) {
                // The blocking download runs on the IO dispatcher, and execution resumes on the
                // main thread with its result.
                GreenButtonDownloader.downloadData(context, ApiUrlsHolder.greenButton, request.toJson(), "GreenButton")
            }
            // Wraps the downloaded result in a Resource and hands it to stateData, whose observer
            // is ViewModelCallback with index 3.
            viewModel.stateData.k(Resource(result))
        }

    }

    /**
     * Popup listing meters; it is dismissed as soon as a meter is picked in onMeterSelected.
     */
    var meterMenu: DropDownMenu? = null

    fun chartViewModel(): UsageChartViewModel = viewModel

    fun selectedMeter(): UsageMeterData? = usageMeterData

    /** The meters of the chosen utility. */
    fun metersOfType(): List<UsageMeterData> = meterList

    /** The meter field, whose dropdown arrow is reset when its popup closes (ExtensionDismissListener kind 4). */
    val filterField: FormField? get() = meterPicker

    /** The screen's views: [OptionsPanel.container] is its root. */
    val optionsBinding: OptionsPanel? get() = binding?.let { OptionsPanel(it.root) }

    /** The download form's root view. */
    class OptionsPanel(val container: View)

    fun meterFieldView(): View? = binding?.itvMeter

    /**
     * Before onViewCreated sets selectedServiceType, the name comes from utilityType instead, so
     * "Water" by default.
     */
    fun serviceTypeName(): String = if (::selectedServiceType.isInitialized) selectedServiceType.name else getUtilityTypeName()

    fun noDataMessage(): String = formatResourceStrings(R.string.green_button_message, R.string.green_button_message_1)

    fun invalidRangeMessage(): String = formatResourceStrings(R.string.switch_date_range, R.string.switch_date_range_default)

    /** The meters arrived: those of the chosen utility are offered, the first one chosen. */
    fun onMetersLoaded(meters: List<UsageMeterData>) {
        // The meter list has arrived, so any progress dialog is dismissed before the form is
        // refreshed.
        dismissDialog()
        utilityTypeSet.clear()
        meters.forEach { utilityTypeSet.add(it.meterType) }
        meterList.clear()
        // Filters by the chosen service type's meter code, or by "E" if none is set yet.
        val code = if (::selectedServiceType.isInitialized) selectedServiceType.meterType else "E"
        // When no meter matches the code, all meters are offered. For example, a "W" selection
        // with only electric meters lists every electric meter.
        meterList.addAll(meters.filter { meterCode(it) == code }.ifEmpty { meters })
        usageMeterData = meterList.firstOrNull()
        // A fresh list means nothing has been changed yet, so the cancel button stays off until
        // the user picks a meter.
        binding?.clButtonsContainer?.btnCancel?.isEnabled = false
        updateMeterText()
    }

    /**
     * Maps a meter type to the one-letter code used by ServiceTypeItem; any type other than the
     * two listed counts as electric.
     */
    private fun meterCode(meter: UsageMeterData): String = when (meter.meterType) {
        MeterType2.GAS -> "G"
        MeterType2.WATER -> "W"
        else -> "E"
    }

    /**
     * Closes the menu, stores the pick and enables cancel, so the user can return to the defaults
     * through resetSelection.
     */
    override fun onMeterSelected(meterData: UsageMeterData) {
        meterMenu?.dismiss()
        usageMeterData = meterData
        binding?.clButtonsContainer?.btnCancel?.isEnabled = true
        updateMeterText()
    }

    /**
     * Matches by meter number alone, so two meter objects with the same number count as the same
     * meter.
     */
    override fun isSameMeter(meterData: UsageMeterData): Boolean = meterData.meterNumber == usageMeterData?.meterNumber

    /** Back to the first meter and a range of the last month. */
    fun resetSelection() {
        usageMeterData = meterList.firstOrNull()
        val end = java.util.Calendar.getInstance()
        // Calendar clamps the day, so one month back from the 31st lands on the last day of the
        // shorter month.
        val start = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, -1) }
        getHistoryFilter().startDate = start.time
        getHistoryFilter().endDate = end.time
        // Defaults are restored, so cancel is disabled again just as after onMetersLoaded.
        binding?.clButtonsContainer?.btnCancel?.isEnabled = false
        updateMeterText()
        updateDateRangeText()
    }

    /** Opens (or shares) the downloaded file. */
    fun shareFile(path: String) {
        val context = context ?: return
        // FileProvider throws IllegalArgumentException when the path lies outside the roots
        // configured for that authority.
        val uri = androidx.core.content.FileProvider.getUriForFile(context, app.util.FileUtils.fileProviderAuthority, java.io.File(path))
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/xml"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this flag the receiving app could not read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        trackUsageEvent("{UtilityType}-Green Button Download", "Download data is successful")
        // The chooser has an empty title; the tracking event is sent before the chooser opens.
        startActivity(Intent.createChooser(intent, ""))
    }

    override fun applyFilter(historyFilter: HistoryDateRange) = applyHistoryFilter(historyFilter)


    /**
     * Replaces each {UtilityType} placeholder with the utility name; for example, utilityType 3
     * turns "{UtilityType}-Green Button Download" into "Gas-Green Button Download".
     */
    private fun trackUsageEvent(eventAction: String, eventLabel: String) {
        eventTrack(
            activity = this,
            eventCategory = "Usage",
            eventName = "Usage Overview",
            eventAction = eventAction.replace("{UtilityType}", getUtilityTypeName()),
            eventLabel = eventLabel.replace("{UtilityType}", getUtilityTypeName()),
            flowName = SessionManager.generateSessionId(),
        )
    }

    /**
     * Only records the cancel event; returning false lets the back press go through as usual.
     */
    override fun shouldInterceptBack(): Boolean {
        trackUsageEvent("{UtilityType}-Cancel Download", "Clicked on {UtilityType}-Submit")
        return false
    }

    private fun getUtilityTypeName(): String = when (utilityType) {
        1 -> "Power"
        2 -> "Water"
        3 -> "Gas"
        else -> ""
    }

    private fun updateMeterText() {
        // Needs onCreateView to have set binding, since the non-null assertion throws otherwise.
        binding!!.clButtonsContainer.btnSubmit.text =
            formatResourceStrings(
                2131955719,
                R.string.lbl_email_report
            )
        // The display name gets a trailing space; with no meter the field shows an empty string.
        val selectedMeterText = (if (usageMeterData != null) usageMeterData!!.getDisplayName() + " " else "")
        meterPicker?.setDisplayedText(selectedMeterText)
        // With no meters loaded, the picker is disabled so an empty list cannot be opened.
        meterPicker?.setEnabledState(meterList.isNotEmpty())
    }

    override fun observeViewModel() {
        // Each observer and its ViewModelCallback share one index (0 to 3), one per LiveData, so
        // the callback can tell which source fired.
        viewModel.usageMeterData.observe(this, FunctionObserver(0, ViewModelCallback(this, 0)))
        viewModel.greenButtonDataCount.observe(this, FunctionObserver(1, ViewModelCallback(this, 1)))
        viewModel.greenButtonDataOnMail.observe(this, FunctionObserver(2, ViewModelCallback(this, 2)))
        viewModel.stateData.observe(this, FunctionObserver(3, ViewModelCallback(this, 3)))
    }

    /**
     * Copies the dates into the shared filter instead of keeping the passed object, so
     * getHistoryFilter keeps returning the same instance.
     */
    override fun applyHistoryFilter(historyFilter: HistoryDateRange) {
        getHistoryFilter().startDate= historyFilter.startDate
        getHistoryFilter().endDate=historyFilter.endDate
        updateDateRangeText()
    }

    private fun updateDateRangeText() {
        // Shows both ends in "MMM dd, yyyy" form joined by " - "; nothing is shown while
        // datePicker is null.
        datePicker?.setText(formatDate(getHistoryFilter().startDate, "MMM dd, yyyy", false) + " - " + formatDate(getHistoryFilter().endDate, "MMM dd, yyyy", false))
    }

    override fun getBottomSheetConfig(): ToolbarConfig = createToolbarDialog(
            formatResourceStrings(2131955751,
                R.string.lbl_csv_xml_header
            ),
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view.
        val inflate = inflater.inflate(R.layout.fragment_usage_overview, container, false)
        // The three views are checked in turn (date field, meter field, buttons container), and
        // the first one missing throws NullPointerException naming its resource.
        val edtDate = ViewBindings.findChildViewById<ExSCMTextView>(inflate, R.id.edtDate)
        if (edtDate != null) {
            val itvMeter = ViewBindings.findChildViewById<ExSCMTextView>(inflate, R.id.itvMeter)
            if (itvMeter != null) {
                val id = ViewBindings.findChildViewById<View>(inflate, R.id.clButtonsContainer)
                if (id != null) {
                    val b = ButtonBinding.bind(id)
                    // binding is set only when all three views exist, so later code can use the
                    // non-null assertion once onCreateView has returned.
                    this.binding =
                        EnrollmentBinding((inflate as LinearLayout), edtDate, itvMeter, b, 17)
                    return inflate
                }
                val resourceName = inflate.resources.getResourceName(R.id.clButtonsContainer)
                throw NullPointerException("Missing required view with ID: ".plus(resourceName))
            }
            val resourceName2 = inflate.resources.getResourceName(R.id.itvMeter)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName2))
        }
        val resourceName3 = inflate.resources.getResourceName(R.id.edtDate)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName3))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val label = formatResourceStrings(
            2131955721,
            R.string.label_power
        )
        // Gives selectedServiceType a Power/"E" value before anything reads it; when
        // serviceTypeItems stays empty and no utility is handed over it keeps this value, and
        // loadMeterData is then called with "E".
        selectedServiceType =  ServiceTypeItem(label, "Power", "E")

        // Get the utility type from arguments
        utilityType = arguments?.getInt("UTILITY_TYPE_KEY", 2) ?: 2
        // Track initial button click based on utility type
        trackUsageEvent("{UtilityType}-Green-Button", "Clicked on {UtilityType}-Green-Button")
        // Defaults to an empty string when the key is missing, but stays null when there are no
        // arguments at all.
        uom = arguments?.getString("UOM", "")
        // Converts the utility code to a meter code; an unknown code gives null, which keeps the
        // Power default below.
        val targetType = when (utilityType) {
            1 -> "E"
            2 -> "W"
            3 -> "G"
            else -> null
        }
        // The usage screen hands over its utility: its meters are the ones offered.
        if (arguments?.containsKey("UTILITY_TYPE_KEY") == true && targetType != null) selectedServiceType = ServiceTypeItem(getUtilityTypeName(), getUtilityTypeName(), targetType)

        // Initialize service types
        serviceTypeItems.clear()
        optionItems.clear()

        // Add a service type for each available meter type
        for (utilityType in utilityTypeSet) {
            when (utilityType) {
                MeterType2.Electric -> {
                    val formatResourceStrings = AppUtils.getLabelText(
                        2131955721,
                        R.string.label_power
                    )
                    serviceTypeItems.add(
                        ServiceTypeItem(
                            formatResourceStrings,
                            "Power",
                            "E"
                        )
                    )
                }

                MeterType2.Gas -> {
                    val formatResourceStrings = AppUtils.getLabelText(
                        2131955737,
                        R.string.label_gas
                    )
                    serviceTypeItems.add(
                        ServiceTypeItem(
                            formatResourceStrings,
                            "Gas",
                            "G"
                        )
                    )
                }

                MeterType2.Water -> {
                    val formatResourceStrings = AppUtils.getLabelText(
                        2131955881,
                        R.string.label_water
                    )
                    serviceTypeItems.add(
                        ServiceTypeItem(
                            formatResourceStrings,
                            "Water",
                            "W"
                        )
                    )
                }

                else -> {}
            }
        }

        // Prefer the service type matching the utility type, else the first one
        if (serviceTypeItems.size > 0) {
            // Example: target "W" with items for Power and Water selects Water; if no item has
            // "W", or the target is null, the first item is selected.
            selectedServiceType = targetType?.let { type ->
                serviceTypeItems.find { it.meterType == type } ?: serviceTypeItems[0]
            } ?: serviceTypeItems[0]
        }

        // One picker option per service type, in the same order as serviceTypeItems.
        optionItems.addAll(serviceTypeItems.map {
            OptionItemImpl(
                it.name,
                it.label,
                null
            )
        })

        // Taken once here; the non-null assertion relies on onCreateView having created the
        // binding.
        val currentBinding = binding!!
        // If the fragment has no activity, neither picker is created, and the later ?. calls on
        // meterPicker and datePicker do nothing.
        activity?.let { activity ->

            val meterPicker = FormField(
                activity,
                currentBinding.itvMeter
            )
            meterPicker.setInputMode(1, 1)
            meterPicker.setHint(
                AppUtils.getLabelText(
                    2131955784,
                    R.string.label_select_meter
                )
            )
            // Gives the inner edit text a fixed id of its own.
            meterPicker.editText.id = R.id.meterPickerField
            meterPicker.setEndIcon(
                AppUtils.getResourceString(2131956300),
                null,
                TextDrawable.DEFAULT_SIZE
            )
            // Index 2 routes meter-field taps in UsageClickListener; the date field uses 3, cancel
            // 0 and submit 1.
            meterPicker.setClickListener(
                UsageClickListener(
                    this,
                    2
                )
            )
            this.meterPicker = meterPicker

            val datePicker = FormField(
                activity,
                currentBinding.edtDate
            )
            datePicker.setInputMode(1, 1)
            datePicker.editText.id = R.id.datePickerField
            datePicker.setEndIcon(
                AppUtils.getResourceString(2131956292),
                null,
                TextDrawable.DEFAULT_SIZE
            )
            datePicker.setClickListener(
                UsageClickListener(
                    this,
                    3
                )
            )
            this.datePicker = datePicker
        }
        binding!!.let {
            // Cancel starts disabled and is only enabled by onMeterSelected.
            it.clButtonsContainer.btnCancel.disable()
            it.clButtonsContainer.btnCancel
                .setOnClickListener(
                    UsageClickListener(
                        this,
                        0
                    )
                )
            it.clButtonsContainer.btnSubmit
                .setOnClickListener(
                    UsageClickListener(
                        this,
                        1
                    )
                )
        }
        hideKeyboard()

        // Load meter data for the selected service type
        viewModel.api.loadMeterData(selectedServiceType.meterType)

        // Fills both fields before any meters arrive, so the meter picker starts empty and
        // disabled while the range text shows the filter's dates.
        updateMeterText()
        updateDateRangeText()

    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so a download still running does not deliver its result
        // to stateData once the fragment is gone.
        downloadScope.cancel()
        super.onDestroy()
    }

}
