package billing.payment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseBottomSheetDialogFragment
import payments.ButtonBinding
import billing.history.DateChangeListener
import app.util.AppUtils
import app.views.ViewFinder
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import java.util.Calendar
import java.util.Date

/**
 * Bottom sheet dialog for selecting a payment date.
 *
 * Displays two options: "Today" and another date picked in a calendar view
 * that runs from tomorrow up to the due date. The date is handed to the
 * listener when "Save" is clicked; the cancel button resets the selection
 * to today.
 *
 * @see MakePaymentFragment
 */
class PaymentDateDialogFragment : BaseBottomSheetDialogFragment() {

    /** Parent fragment listener that receives the selected date. */
    var listener: MakePaymentFragment? = null

    /** ViewBinding instance for dialog content views. */
    var binding: PaymentDateBinding? = null

    /** Current date, used for the "Today" option. */
    val today = Date()

    /** The bill due date, used as the maximum selectable calendar date. */
    var dueDate: Date = Date()

    /** The payment date passed in the arguments; tomorrow by default. */
    var selectedDate: Date = Calendar.getInstance().apply {
        // Default is one day after creation, matching the earliest date the calendar allows.
        add(Calendar.DATE, 1)
    }.time

    /** The currently selected option type: [SELECTION_TYPE_TODAY] or [SELECTION_TYPE_OTHER_DATE]. */
    var selectionType = SELECTION_TYPE_TODAY

    /** Date for the other date option, used when saving that option. */
    var pendingDate: Date? = null

    override fun getTitle(): String {
        return getLabelText(2131952788, 2131952789)
    }

    /**
     * Updates the radio button and view visibility based on the current
     * [selectionType]. Shows the calendar view when "Other Date" is selected
     * and hides it when "Today" is selected.
     */
    fun updateSelection() {
        binding!!.let { b ->
            (b.radioToday as SCMRadioButton).isChecked = selectionType == SELECTION_TYPE_TODAY
            (b.radioOtherDate as SCMRadioButton).isChecked = selectionType == SELECTION_TYPE_OTHER_DATE
            if (selectionType == SELECTION_TYPE_TODAY) {
                AppUtils.hideView(binding!!.calendarView as CalendarView)
            } else if (context != null) {
                val current = binding!!
                AppUtils.showView(binding!!.calendarView as CalendarView)
                // The calendar is moved to pendingDate each time the option is shown, so a date
                // picked earlier stays visible.
                pendingDate?.let { (current.calendarView as CalendarView).date = it.time }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is MakePaymentFragment) {
            listener = parentFragment as MakePaymentFragment
        } else if ((context as Any) is MakePaymentFragment) {
            listener = (context as Any) as MakePaymentFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558655, container, false)
        // Binds the required child views; a missing one fails with its resource name
        var missingId = 2131362077
        val calendarView = ViewFinder.findChildViewById<CalendarView>(view, 2131362077)
        if (calendarView != null) {
            val root = view as LinearLayout
            missingId = 2131362163
            val layoutOtherDate = ViewFinder.findChildViewById<ConstraintLayout>(view, 2131362163)
            if (layoutOtherDate != null) {
                missingId = 2131362179
                val layoutToday = ViewFinder.findChildViewById<ConstraintLayout>(view, 2131362179)
                if (layoutToday != null) {
                    missingId = 2131362913
                    val buttonsView = ViewFinder.findChildViewById<View>(view, 2131362913)
                    if (buttonsView != null) {
                        val buttons = ButtonBinding.bind(buttonsView)
                        missingId = 2131362983
                        // This view is only checked for presence; it is not passed to the binding.
                        if (ViewFinder.findChildViewById<LinearLayout>(view, 2131362983) != null) {
                            missingId = 2131363272
                            val radioOtherDate = ViewFinder.findChildViewById<SCMRadioButton>(view, 2131363272)
                            if (radioOtherDate != null) {
                                missingId = 2131363280
                                val radioToday = ViewFinder.findChildViewById<SCMRadioButton>(view, 2131363280)
                                if (radioToday != null) {
                                    binding = PaymentDateBinding(
                                        root,
                                        calendarView,
                                        root,
                                        layoutOtherDate,
                                        layoutToday,
                                        buttons,
                                        radioOtherDate,
                                        radioToday
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        // The binding lives until onDestroy, not onDestroyView.
        binding = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.applyWindowInsets(binding!!.clContainer as LinearLayout)
        arguments?.apply {
            // Keys are checked with containsKey because getLong would give 0, the epoch, for a
            // missing key.
            if (containsKey("com.pelnelio.scm.DUE_DATE"))
                dueDate = Date(getLong("com.pelnelio.scm.DUE_DATE"))
            if (containsKey("com.pelnelio.scm.SELECTED_DATE"))
                selectedDate = Date(getLong("com.pelnelio.scm.SELECTED_DATE"))
        }
        binding!!.apply {
            val buttonBinding = buttons as ButtonBinding
            (buttonBinding.btnCancel as SCMButton).text = getLabelText(2131953608, 2131953609)
            (buttonBinding.btnSubmit as SCMButton).text = getLabelText(2131952295, 2131952296)
            // Pick the option matching the selected date
            val todayCalendar = Calendar.getInstance()
            val selectedCalendar = Calendar.getInstance()
            todayCalendar.time = today
            selectedCalendar.time = selectedDate
            // Same day means equal day of year and year; a date just past midnight tomorrow counts
            // as other date.
            if (todayCalendar.get(Calendar.DAY_OF_YEAR) == selectedCalendar.get(Calendar.DAY_OF_YEAR) &&
                todayCalendar.get(Calendar.YEAR) == selectedCalendar.get(Calendar.YEAR)
            ) {
                selectionType = SELECTION_TYPE_TODAY
            } else {
                selectionType = SELECTION_TYPE_OTHER_DATE
            }
            // When today is chosen, pendingDate still starts at tomorrow so switching to other
            // date shows a valid calendar day.
            pendingDate = if (selectionType == SELECTION_TYPE_OTHER_DATE) {
                selectedDate
            } else {
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, 1)
                cal.time
            }

            // Set calendar bounds
            val calendar = calendarView as CalendarView
            // If the due date falls before tomorrow, the bounds set here conflict with the minimum
            // set next.
            calendar.maxDate = dueDate.time
            // Minimum selectable date (tomorrow)
            calendar.minDate = Calendar.getInstance().apply {
                add(Calendar.DATE, 1)
            }.time.time

            // Must follow the bounds and pendingDate so the calendar opens on an allowed date.
            updateSelection()
            (buttonBinding.btnSubmit as SCMButton).setOnClickListener(PaymentDateClickListener(this@PaymentDateDialogFragment, 0))

            (layoutToday as ConstraintLayout).setOnClickListener(PaymentDateClickListener(this@PaymentDateDialogFragment, 1))

            (layoutOtherDate as ConstraintLayout).setOnClickListener(PaymentDateClickListener(this@PaymentDateDialogFragment, 2))

            (calendarView as CalendarView).setOnDateChangeListener(DateChangeListener(this@PaymentDateDialogFragment, 2))

            (buttonBinding.btnCancel as SCMButton).setOnClickListener(PaymentDateClickListener(this@PaymentDateDialogFragment, 3))
        }
    }

    companion object {

        /** Selection type index for today's date. */
        const val SELECTION_TYPE_TODAY = 1

        /** Selection type index for a custom (calendar-picked) date. */
        const val SELECTION_TYPE_OTHER_DATE = 2
    }
}
