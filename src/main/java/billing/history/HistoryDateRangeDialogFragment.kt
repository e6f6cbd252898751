/*
 * Lets the user pick a from date and a to date for the billing history filter in a bottom sheet
 * with two calendars, only one of them active at a time. onCreateView builds the binding.
 * onViewCreated then loads the HistoryDateRange from the arguments, seeds fromDate, toDate and
 * selectedDate from it, and calls updateDateRangeLabels before updateCalendarSelection, because
 * the second narrows the bounds the first sets. selectedCalendar decides which calendar is lit and
 * bounded by the other date. The click and date-change listeners are handed this fragment. The
 * binding lives from onCreateView to onDestroy, and every method that uses it asserts it is
 * non-null.
 */
package billing.history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CalendarView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.base.BaseBottomSheetDialogFragment
import payments.ButtonBinding
import app.compat.ColorResolver
import app.common.analyticsEventValue
import app.common.dimCalendar
import app.common.formatUtilityType
import app.common.highlightCalendar
import app.common.historyDateRange
import app.payment.model.BillingHistoryType
import app.payment.model.HistoryDateRange
import app.util.AppUtils
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import java.util.Calendar
import java.util.Date

internal class HistoryDateRangeDialogFragment : BaseBottomSheetDialogFragment() {
	/**
	 * Resolved in onAttach; stays null when neither the parent fragment nor the host context
	 * implements HistoryFilterListener.
	 */
	var filterListener: HistoryFilterListener? = null
	/**
	 * Set in onCreateView and cleared in onDestroy, so the binding!! reads throw outside that
	 * span.
	 */
	var binding: HistoryDateRangeBinding? = null
	// 1 selects the from-date calendar, any other value the to-date calendar
	var selectedCalendar = 1
	/**
	 * Default filter for BILLING_HISTORY, replaced in onViewCreated when the arguments carry one;
	 * its start and end limits bound both calendars.
	 */
	var filter = HistoryDateRange(BillingHistoryType.BILLING_HISTORY)
	var selectedDate = Date()
	var fromDate = Date()
	var toDate = Date()
	/**
	 * Built once on first access, so both calendars share the same listener instance.
	 */
	val dateChangeListener = lazy { DateChangeListener(this, 0) }

	override fun getTitle(): String {
		return getFormattedString(R.string.msg_com_pelnelio_home_label_create_date_range, 2131953639)
	}

	/**
	 * Each label is a caption, a newline, then the formatted date. Each calendar's range comes
	 * from the filter, not from the current fromDate and toDate: the from calendar spans
	 * startDateLimit to endDate, and the to calendar spans startDate to endDateLimit.
	 */
	fun updateDateRangeLabels() {
		val binding = binding!!
		val from: String = historyDateRange(fromDate)
		val to: String = historyDateRange(toDate)
		binding.calendarFromDate.maxDate = filter.endDate.time
		binding.calendarToDate.maxDate = filter.endDateLimit.time
		binding.calendarFromDate.minDate = filter.startDateLimit.time
		binding.calendarToDate.minDate = filter.startDate.time
		val fromLabel = StringBuilder(getFormattedString(R.string.msg_com_pelnelio_home_from, 2131953377))
		fromLabel.append("\n").append(from)
		binding.fromDateLabel.text = fromLabel
		val toLabel = StringBuilder(getFormattedString(R.string.msg_com_pelnelio_home_to, 2131953700))
		toLabel.append("\n").append(to)
		binding.toDateLabel.text = toLabel
	}

	/**
	 * Highlights the chosen side, dims the other, and bounds the active calendar by the other date
	 * so the range cannot invert. With from active, the from date may move only between
	 * startDateLimit and toDate; with to active, the to date may move only between fromDate and
	 * endDateLimit. selectedDate becomes the active side's date, and the calendar scrolls to it,
	 * animated and centred.
	 */
	fun updateCalendarSelection() {
		val binding = binding!!
		val toDateLayout: LinearLayout = binding.toDateLayout
		val fromDateLayout: LinearLayout = binding.fromDateLayout
		selectedDate = if (selectedCalendar == 1) {
			fromDateLayout.setBackgroundColor(ColorResolver.resolveColor(
					GlobalAccess.applicationContext, R.color.activated_white))
			toDateLayout.setBackgroundColor(ColorResolver.resolveColor(
					GlobalAccess.applicationContext, R.color.deactivated))
			fromDate
		} else {
			toDateLayout.setBackgroundColor(ColorResolver.resolveColor(
					GlobalAccess.applicationContext, R.color.activated_white))
			fromDateLayout.setBackgroundColor(ColorResolver.resolveColor(
					GlobalAccess.applicationContext, R.color.deactivated))
			toDate
		}
		if (selectedCalendar == 1) {
			val calendarFromDate: CalendarView = binding.calendarFromDate
			// Resets the old maximum before toDate and startDateLimit are applied as the new
			// bounds.
			calendarFromDate.maxDate = 0
			calendarFromDate.setMaxDate(toDate.time)
			calendarFromDate.setMinDate(filter.startDateLimit.time)
			val calendarToDate: CalendarView = binding.calendarToDate
			dimCalendar(calendarToDate)
			val calendarFromDate2: CalendarView = binding.calendarFromDate
			highlightCalendar(calendarFromDate2)
			binding.calendarFromDate.setDate(
					selectedDate.time, true, true
			)
		} else {
			val calendarToDate: CalendarView = binding.calendarToDate
			// Resets the old minimum, sets the maximum, then applies fromDate as the actual
			// minimum.
			calendarToDate.setMinDate(0)
			calendarToDate.setMaxDate(filter.endDateLimit.time)
			calendarToDate.setMinDate(fromDate.time)
			val calendarFromDate: CalendarView = binding.calendarFromDate
			dimCalendar(calendarFromDate)
			val calendarToDate2: CalendarView = binding.calendarToDate
			highlightCalendar(calendarToDate2)
			binding.calendarToDate.setDate(selectedDate.time, true, true)
		}
	}

	/**
	 * The parent fragment takes priority over the host context as listener.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (parentFragment is HistoryFilterListener) {
			filterListener = parentFragment as HistoryFilterListener
		} else if (context is HistoryFilterListener) {
			filterListener = context
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val view = inflater.inflate(2131558629, container, false)
		// Binds the layout's views; fails with the id of the first one that is missing
		var missingId = 2131362075
		val calendarFromDate = ViewBindings.findChildViewById<CalendarView>(view, 2131362075)
		if (calendarFromDate != null) {
			missingId = 2131362076
			val calendarToDate = ViewBindings.findChildViewById<CalendarView>(view, 2131362076)
			if (calendarToDate != null) {
				// The root layout goes into the binding twice, once as its root and once as its
				// container.
				val root = view as LinearLayout
				missingId = 2131362384
				// Checked for presence only; this view is not kept in the binding.
				if (ViewBindings.findChildViewById<ExSCMTextView>(view, 2131362384) != null) {
					missingId = 2131362418
					if (ViewBindings.findChildViewById<ExSCMTextView>(view, 2131362418) != null) {
						missingId = 2131362913
						val buttonsView = ViewBindings.findChildViewById<View>(view, 2131362913)
						if (buttonsView != null) {
							val buttons = ButtonBinding.bind(buttonsView)
							missingId = 2131362942
							if (ViewBindings.findChildViewById<MaterialCardView>(view, 2131362942) != null) {
								missingId = 2131363372
								val toDateLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131363372)
								if (toDateLayout != null) {
									missingId = 2131363384
									val fromDateLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131363384)
									if (fromDateLayout != null) {
										missingId = 2131363729
										val toDateLabel = ViewBindings.findChildViewById<SCMTextView>(view, 2131363729)
										if (toDateLabel != null) {
											missingId = 2131363924
											val fromDateLabel = ViewBindings.findChildViewById<SCMTextView>(view, 2131363924)
											if (fromDateLabel != null) {
												binding = HistoryDateRangeBinding(root, calendarFromDate, calendarToDate, root, buttons,
														toDateLayout, fromDateLayout, toDateLabel, fromDateLabel)
												return root
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// getResourceName turns the id into its full resource name for the exception message.
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	/**
	 * Dropping the binding releases the view references, and any later call to the update methods
	 * would throw.
	 */
	override fun onDestroy() {
		binding = null
		super.onDestroy()
	}

	/**
	 * Stretches the dialog window to match its parent in both directions each time the fragment
	 * starts; does nothing when there is no dialog or window.
	 */
	override fun onStart() {
		super.onStart()
		val dialog = dialog
		if (dialog != null) {
			val window: Window? = dialog.window
			if (window != null) {
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT)
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val binding = binding!!
		AppUtils.styleContainer(binding.container)
		// read the filter passed in the arguments
		val arguments = arguments
		// Without this key the default BILLING_HISTORY filter stays. With the key, it must hold a
		// HistoryDateRange, because the !! throws on null.
		if (arguments != null && requireArguments().containsKey("com.pelnelio.scm.FILTER")) {
			this.filter = AppUtils.getParcelableCompat(requireArguments(), "com.pelnelio.scm.FILTER",
					HistoryDateRange::class.java)!!
		}
		// All three dates must be set before the update calls below, which read them; the from
		// calendar starts active, so selectedDate starts equal to fromDate.
		selectedDate = filter.startDate
		this.fromDate = filter.startDate
		this.toDate = filter.endDate
		this.binding!!.buttons.primaryButton
				.setText(getFormattedString(R.string.app_button_apply_filter, 2131952296))
		this.binding!!.buttons.secondaryButton
				.setText(getFormattedString(R.string.msg_com_pelnelio_home_reset_filter, 2131953609))
		updateDateRangeLabels()
		updateCalendarSelection()

		// Each click listener gets this fragment and its own code from 0 to 3, so one listener
		// class serves the four targets.
		binding.buttons.primaryButton.setOnClickListener(DateFilterClickListener(this, 0))
		binding.buttons.secondaryButton.setOnClickListener(DateFilterClickListener(this, 1))
		binding.fromDateLayout.setOnClickListener(DateFilterClickListener(this, 2))
		binding.toDateLayout.setOnClickListener(DateFilterClickListener(this, 3))
		// Attached only after updateCalendarSelection has made its initial setDate call.
		binding.calendarFromDate.setOnDateChangeListener(dateChangeListener.value)
		binding.calendarToDate.setOnDateChangeListener(dateChangeListener.value)
	}

	companion object {
		/**
		 * Replaces each case-sensitive {UtilityType} placeholder in title and subtitle with the
		 * formatted USAGE_UTILITY_TYPE argument, then passes both to logAnalyticsEvent under Usage
		 * and Usage Overview. With no arguments, formatUtilityType receives null.
		 */
		fun applyUtilityTitles(fragment: HistoryDateRangeDialogFragment, title: String, subtitle: String) {
			logAnalyticsEvent(
				fragment,
				"Usage",
				"Usage Overview",
				title.replace(
					"{UtilityType}", formatUtilityType(
						fragment.arguments?.getString("com.pelnelio.scm.USAGE_UTILITY_TYPE")), false
				),
				subtitle.replace(
					"{UtilityType}", formatUtilityType(
						fragment.arguments?.getString("com.pelnelio.scm.USAGE_UTILITY_TYPE")), false
				),
				analyticsEventValue(),
				1
			)
		}
	}
}
