/*
 * Edits quiet hours in a bottom sheet. onCreate reads a NotificationPref from the arguments,
 * onCreateView builds the binding, and onViewCreated wires two clock fields, a checkbox and
 * Save/Cancel buttons. Start and end times are kept in two Calendar fields. These are seeded to
 * 20:00 and 08:00, then replaced by the stored times when those parse. Picking a time changes only
 * the field text. Save turns the checkbox and field texts into a QuietHours value, flattens it
 * with account and channel data into a request map, and sends it through the view model's API
 * service. Results from the view model's two live-data streams go to QuietHoursResultHandler
 * instances.
 */
package app.notifications

import com.pelnelio.scm.R

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import app.base.BaseBottomSheetDialogFragment
import app.font.FormField
import app.network.AutoPayBinding
import app.network.services.PreferenceUrls
import app.notificationpref.NotificationPreferenceViewModel
import app.registration.ui.RegistrationValidationRule
import app.result.Resource
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.formatInput
import app.util.isEmptyText
import app.util.isValidText
import app.util.isoTimestampNow
import app.alert.model.NotificationPolicy
import app.alert.model.NotificationPref
import app.alert.model.QuietHours
import payments.ButtonBinding
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class ListFragment : BaseBottomSheetDialogFragment() {

    override fun getTitle(): String = formatResourceStrings(
        R.string.quiet_hrs_msg_417,
        R.string.quiet_hrs_set_friendly_418
    )

    /**
     * Scoped to this fragment through viewModels(), so the same instance serves every observer and
     * every save while the sheet exists.
     */
    private val viewModel: NotificationPreferenceViewModel by viewModels()

    /**
     * Mode 0 wraps results of the preference update and mode 1 wraps the load status. A new
     * handler is built for each emitted value, and both observers follow the fragment's lifecycle
     * rather than the view's.
     */
    override fun setupScreen() {
        viewModel.updatePreferenceLiveData.observe(this) { result ->
            QuietHoursResultHandler(this, 0)(result)
        }

        viewModel.loadStatusLiveData.observe(this) { result ->
            QuietHoursResultHandler(this, 1)(result)
        }
    }

    /**
     * Success and DataError each log an analytics event and pick a fixed message. Any other value,
     * including null, yields no message, so nothing is passed on. The DataError label is built
     * from the nested errorDetails, so a null error gives the label "null Message".
     */
    private fun handleUpdateResult(result: Any?) {
        val message = when (result) {
            is Resource.Success<*> -> {
                logAnalyticsEvent(
                    category = "Account",
                    name = "Notification Preferences",
                    action = "Set Quiet Hours",
                    label = "Quiet hours save Success"
                )
                "Quiet hours preferences saved successfully!"
            }

            is Resource.DataError<*> -> {
                val error = result.errorDetails
                logAnalyticsEvent(
                    category = "Account",
                    name = "Notification Preferences",
                    action = "Set Quiet Hours",
                    label = "${error?.errorDetails} Message"
                )
                "Failed to save notification preferences"
            }

            else -> null
        }

        message?.let { registerResourceObservers(it) }
    }

    /**
     * Only a DataError is logged. A Success and any other value are ignored, and nothing is shown
     * to the user from here.
     */
    private fun handleLoadResult(result: Any?) {
        when (result) {
            is Resource.DataError<*> -> {
                logAnalyticsEvent(
                    category = "Account",
                    name = "Notification Preferences",
                    action = "Load Quiet Hours",
                    label = "API not responding"
                )
            }

            is Resource.Success<*> -> {}
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroy. onViewCreated and savePreferences dereference
     * it with !!, so they must only run while it is set.
     */
    var binding: AutoPayBinding? = null

    /**
     * Null until onViewCreated wraps the binding's two time inputs, which is why every use goes
     * through a safe call.
     */
    var startTimeField: FormField? = null
    var endTimeField: FormField? = null

    /**
     * Start at the current moment. setupInitialTimes and the stored quiet hours later replace only
     * the time of day, so the date part stays today's.
     */
    var startCalendar: Calendar? = Calendar.getInstance()
    var endCalendar: Calendar? = Calendar.getInstance()

    /**
     * Both come from the fragment arguments in onCreate; quietHourData is the nested quietHours of
     * preferenceData.
     */
    var preferenceData: NotificationPref? = null
    var quietHourData: QuietHours? = null
    /**
     * Stays null when neither the parent fragment nor the host context is a
     * NotificationPreferencesFragment2.
     */
    var updateListener: NotificationPreferencesFragment2? = null

    /**
     * Logs a cancellation event on every call and always answers false.
     */
    override fun isPopupAllowed(): Boolean {
        logAnalyticsEvent(
            category = "Account",
            name = "Notification Preferences",
            action = "",
            label = "Set quiet hours has been cancelled"
        )
        return false
    }

    /**
     * Resets whichever calendars exist to a 20:00 start and an 08:00 end, then refreshes both
     * labels. It is also the fallback when stored times fail to parse.
     */
    fun setupInitialTimes() {
        startCalendar?.apply {
            set(Calendar.HOUR_OF_DAY, 20)
            set(Calendar.MINUTE, 0)
        }

        endCalendar?.apply {
            set(Calendar.HOUR_OF_DAY, 8)
            set(Calendar.MINUTE, 0)
        }

        updateTimeLabels()
    }

    fun updateTimeLabels() {
        // A new formatter is built on each call with the device locale. Under an English locale, a
        // start calendar at 20:00 renders as 8:00 PM, and uppercasing keeps the day-half marker in
        // capitals whatever case the locale gives.
        val sdf = SimpleDateFormat("h:mm aa", Locale.getDefault())
        startTimeField?.setDisplayedText(
            sdf.format(startCalendar?.time ?: "").uppercase(Locale.getDefault())
        )
        endTimeField?.setDisplayedText(
            sdf.format(endCalendar?.time ?: "").uppercase(Locale.getDefault())
        )
    }

    /**
     * Opens a 12-hour TimePickerDialog at the hour of calendarToSync, with the minutes preset to
     * 0. The chosen time is written only to the field text and to Save's enabled state;
     * calendarToSync itself is not changed.
     */
    fun showTimePicker(field: FormField, calendarToSync: Calendar) {
        val selectedTime = Calendar.getInstance()
        var formattedTime: String? = null

        val listener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            selectedTime.set(Calendar.HOUR_OF_DAY, hour)
            selectedTime.set(Calendar.MINUTE, minute)
            // Example: picking hour 21 and minute 5 sets the field to 9:05 PM under an English
            // locale.
            formattedTime = SimpleDateFormat("h:mm aa", Locale.getDefault())
                .format(selectedTime.time)
                .uppercase(Locale.getDefault())
            field.setDisplayedText(formattedTime.orEmpty())
            // After a pick, Save is enabled only when FormDataUtils.hasPermission grants the edit
            // right.
            binding?.buttons?.saveButton?.isEnabled = FormDataUtils.hasPermission(
                "Account.NotificationPreferences.EditQuiteHours"
            )
        }

        val timePickerDialog = TimePickerDialog(
            requireActivity(),
            R.style.DatePickerSpinnerStyle,
            listener,
            calendarToSync.get(Calendar.HOUR_OF_DAY),
            0,
            false
        )

        // The window is read with !!. The button colors are set after show() because getButton
        // returns the dialog's buttons only once the dialog has been shown.
        timePickerDialog.window!!.setBackgroundDrawableResource(R.drawable.bg_worksheet_white)
        timePickerDialog.show()

        timePickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
            requireActivity().resolveColor(R.attr.colorText)
        )

        timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            requireActivity().resolveColor(R.attr.colorText)
        )
    }

    /**
     * When both qualify, the parent fragment wins over the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is NotificationPreferencesFragment2) {
            updateListener = parent
        } else if (context is NotificationPreferencesFragment2) {
            updateListener = context
        }
    }

    /**
     * The preference is read under a fixed key. When the arguments or the key are absent, both
     * fields stay null: the sheet then shows the defaults and saves from a freshly created
     * preference.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundleData = arguments?.getParcelableCompatNext(
            "com.pelnelio.scm.PREFERENCE_DATA",
            NotificationPref::class.java
        )

        preferenceData = bundleData
        quietHourData = bundleData?.quietHours
        bundleData?.quietHoursActive
    }

    /**
     * Looks up each required child in order and builds an AutoPayBinding only when all six are
     * found. The first missing child aborts with a NullPointerException naming its id. The root is
     * cast to LinearLayout, so the layout's root must be one.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_set_quite_hours_screen2, container, false)
        // Tracks the view id being looked up, for the error message below.
        var missingId = R.id.tv_title_1
        val tvTitle1 = view.findViewById<ExSCMTextView?>(R.id.tv_title_1)
        if (tvTitle1 != null) {
            missingId = R.id.tv_title_2
            val tvTitle2 = view.findViewById<ExSCMTextView?>(R.id.tv_title_2)
            if (tvTitle2 != null) {
                missingId = R.id.tv_title_3
                val tvTitle3 = view.findViewById<IconTextView?>(R.id.tv_title_3)
                if (tvTitle3 != null) {
                    missingId = R.id.autoPay
                    val autoPay = view.findViewById<View?>(R.id.autoPay)
                    if (autoPay != null) {
                        val buttonBinding = ButtonBinding.bind(autoPay)
                        missingId = R.id.llAutoPay
                        val llAutoPay = view.findViewById<LinearLayout?>(R.id.llAutoPay)
                        if (llAutoPay != null) {
                            missingId = R.id.checkBox
                            val checkBox = view.findViewById<SCMCheckBox?>(R.id.checkBox)
                            if (checkBox != null) {
                                this@ListFragment.binding = AutoPayBinding(
                                    view as LinearLayout,
                                    tvTitle1,
                                    tvTitle2,
                                    buttonBinding,
                                    checkBox
                                )
                                return view
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }

    /**
     * The binding is cleared only when the fragment itself is destroyed; the binding!! reads
     * elsewhere rely on it staying set until then.
     */
    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    /**
     * Requires onCreateView to have set binding. The order matters: the fields are built first,
     * setupInitialTimes applies defaults, then valid stored quiet hours override the labels and
     * calendars. Only after that are the listeners attached and Save disabled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val localBinding = binding!!
        AppUtils.applyWindowInsets(localBinding.root as LinearLayout)
        logAnalyticsEvent(
            category = "Account",
            name = "Notification Preferences",
            action = "Set Quiet Hours",
            label = "Edit quiet hours details"
        )

        // The start field opens the picker with startCalendar on click and carries a registration
        // validator. The end field below is set up the same way but without a validator.
        localBinding.edTimeStart.let {
            startTimeField = FormField(requireActivity(), it).apply {
                setEndIcon(GlobalAccess.G.getString(R.string.ic_clock_line_1129))
                editText.id = R.id.tv_enter_text_2
                setInputMode(12, 1)
                setClickListener(
                    View.OnClickListener {
                        startCalendar?.let { calendar ->
                            showTimePicker(this, calendar)
                        }
                    }
                )
                setHint(formatResourceStrings(R.string.quiet_hrs_start_crt_418, R.string.quiet_hrs_est_time_298))
                addValidators(
                    RegistrationValidationRule(
                        this@ListFragment,
                        formatResourceStrings(2131952120, 2131952121),
                        4
                    )
                )
            }
        }

        localBinding.edTimeStop.let {
            endTimeField = FormField(requireActivity(), it).apply {
                setEndIcon(GlobalAccess.G.getString(R.string.ic_clock_line_1129))
                editText.id = R.id.tv_enter_text_1
                setInputMode(12, 1)
                setClickListener(
                    View.OnClickListener {
                        endCalendar?.let { calendar ->
                            showTimePicker(this, calendar)
                        }
                    }
                )
                setHint(formatResourceStrings(R.string.quiet_hrs_end_cri_2, R.string.quiet_hrs_even_351))
            }
        }

        setupInitialTimes()

        localBinding.buttons.apply {
            saveButton.text = formatResourceStrings(R.string.quiet_hrs_save_row_455, 2131952353)
            cancelButton.text = formatResourceStrings(R.string.quiet_hrs_canc_res_865, R.string.quiet_hrs_cancel_474)
        }

        // A missing preference counts as unchecked.
        val isChecked = preferenceData?.quietHoursActive ?: false
        localBinding.checkBox.setChecked(isChecked)

        // Example: stored times of 9:30 pm and 6:00 am display as 9:30 PM and 6:00 AM, and the
        // calendars become today at 21:30 and 06:00 under an English locale. A parse failure
        // resets both times, and their labels, to the 20:00 and 08:00 defaults.
        quietHourData?.let { data ->
            if (data.startTime.isValidText() && data.endTime.isValidText()) {
                startTimeField?.setDisplayedText(data.startTime.uppercase(Locale.getDefault()))
                endTimeField?.setDisplayedText(data.endTime.uppercase(Locale.getDefault()))

                val sdf = SimpleDateFormat("h:mm aa", Locale.getDefault())
                try {
                    // Keeps today's date and takes only hour and minute from the parsed times.
                    val calendar = Calendar.getInstance()
                    val parsedCal = Calendar.getInstance()
                    parsedCal.time = sdf.parse(data.startTime) ?: Date()
                    calendar.set(Calendar.HOUR_OF_DAY, parsedCal.get(Calendar.HOUR_OF_DAY))
                    calendar.set(Calendar.MINUTE, parsedCal.get(Calendar.MINUTE))
                    startCalendar?.timeInMillis = calendar.timeInMillis

                    parsedCal.time = sdf.parse(data.endTime) ?: Date()
                    calendar.set(Calendar.HOUR_OF_DAY, parsedCal.get(Calendar.HOUR_OF_DAY))
                    calendar.set(Calendar.MINUTE, parsedCal.get(Calendar.MINUTE))
                    endCalendar?.timeInMillis = calendar.timeInMillis
                } catch (e: Exception) {
                    setupInitialTimes()
                }
            }
        }

        // Save reads the checkbox and the field texts at click time, not when they change.
        localBinding.buttons.saveButton.setOnClickListener {
            savePreferences()
        }

        localBinding.buttons.saveButton.isEnabled = FormDataUtils.hasPermission(
            "Account.NotificationPreferences.ViewQuiteHoursAccount.NotificationPreferences.EditQuiteHours"
        )

        // Cancel only dismisses the sheet; nothing is saved.
        localBinding.buttons.cancelButton.setOnClickListener { dismiss() }

        // Any toggle enables Save for a user with the edit right, even one back to the original value.
        localBinding.checkBox.setOnCheckedChangeListener { _, _ ->
            localBinding.buttons.saveButton.isEnabled = FormDataUtils.hasPermission(
                "Account.NotificationPreferences.EditQuiteHours"
            )
        }

        // This last assignment overrides the permission check above. Save therefore starts
        // disabled and becomes enabled only through a time pick or a checkbox toggle.
        localBinding.buttons.saveButton.isEnabled = false
    }

    /**
     * Builds the request from a copy of preferenceData, or from a new preference when none was
     * passed. It stamps the request with the current ISO time and the logged-in user name, or
     * "Android" when there is no login data, then sends it with the tag UPDATE_PREFERENCE.
     */
    fun savePreferences() {
        val base = preferenceData?.copy() ?: NotificationPolicy.createPreferences()
        base.preferenceCategories.clear()

        val formattedTimestamp = isoTimestampNow()

        base.timestamp = formattedTimestamp
        val loginData = SessionManager.getLoginData()
        base.updatedBy = loginData?.userName ?: "Android"
        base.quietHoursActive = binding!!.checkBox.isChecked

        val quietHours = QuietHours().apply {
            // Times are sent only when quiet hours are on. When unchecked, start and end are sent
            // as empty strings, while the time zone is still set.
            startTime = if (base.quietHoursActive) startTimeField?.editText?.text?.toString().formatInput() else ""
            endTime = if (base.quietHoursActive) endTimeField?.editText?.text?.toString().formatInput() else ""

            val currentAccount = FormDataUtils.getCurrentAccount()
            // Example: an account whose state is AZ gets (GMT-7:00) MST; any other state, or no
            // current account, gets (GMT-8:00) PST.
            timeZone = if (currentAccount?.state == "AZ") {
                "(GMT-7:00) MST"
            } else {
                "(GMT-8:00) PST"
            }
        }

        base.quietHours = quietHours

        hideKeyboard()

        val map = viewModel.getApiService()

        val params = HashMap<String, Any?>()
        // A logged-in session supplies its uuid as text; otherwise the uuid stored in the
        // preference is used.
        params["uuid"] = if (SessionManager.isLoggedIn()) {
            SessionManager.getLoginData()?.uuid.toString()
        } else {
            base.uuid
        }
        params["UtilityAccountNumber"] = base.contractAccount
        params["isAgent"] = base.isAgent
        params["timestamp"] = base.timestamp
        params["updatedby"] = base.updatedBy
        // quiethour is a nested JSONObject. The active flag is sent both inside it, as
        // IsQuietHours, and at the top level, as Isquiethour.
        base.quietHours?.let { hours ->
            val quietHourObject = JSONObject()
            quietHourObject.put("IsQuietHours", base.quietHoursActive)
            quietHourObject.put("from", hours.startTime)
            quietHourObject.put("to", hours.endTime)
            quietHourObject.put("timezone", hours.timeZone)
            params["quiethour"] = quietHourObject
        }
        params["Isquiethour"] = base.quietHoursActive

        val preferenceArray = JSONArray()
        for (pref in base.preferenceCategories) {
            val prefObject = JSONObject()
            prefObject.put("notificationtype", pref.notificationType)
            val channelArray = JSONArray()
            for (channel in pref.channelPreferences) {
                val channelObject = JSONObject()
                // The email, sms and ivr keys are added when their value passes isValidText or
                // isEmptyText; ivr is written as an empty string in the latter case. The whatsapp
                // keys are added only on isValidText. A channel that passes none of these still
                // adds an empty object to the array.
                if (channel.email.isValidText() || channel.email.isEmptyText()) {
                    channelObject.put("email", channel.email)
                    channelObject.put("emailstatus", channel.emailStatus)
                }
                if (channel.sms.isValidText() || channel.sms.isEmptyText()) {
                    channelObject.put("sms", channel.sms)
                    channelObject.put("smsstatus", channel.smsStatus)
                }
                if (channel.ivr.isValidText() || channel.ivr.isEmptyText()) {
                    channelObject.put("ivr", if (channel.ivr.isEmptyText()) "" else channel.ivr)
                    channelObject.put("ivrstatus", channel.ivrStatus)
                }
                if (channel.whatsapp.isValidText()) {
                    channelObject.put("whatsapp", channel.whatsapp)
                    channelObject.put("whatsappstatus", channel.whatsappStatus)
                }
                channelArray.put(channelObject)
            }
            prefObject.put("prefrences", channelArray)
            preferenceArray.put(prefObject)
        }
        params["notificationpreference"] = preferenceArray
        params["SubstitutionVariables"] = app.preference.SettingsClient.createCustomerInfoJson()

        val headers = HashMap<String, String>()
        headers["X-InputCheckSum"] = headers["X-Signature"].toString()
        headers["PT"] = "1"

        map.makeRequest(PreferenceUrls.UPDATE_PREFERENCE, "UPDATE_PREFERENCE", params, null, null, true, headers)
    }

    /** The sheet's static helpers (QuietHoursResultHandler calls them in this form). */
    companion object
}
