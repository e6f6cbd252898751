/*
 * Fills a detail panel for one Store read from the fragment arguments. onCreateView inflates the
 * layout, checks that every required child exists and keeps ten of them plus the root in a
 * PaymentLocationDetailBinding. onViewCreated then reads the Store, wires two click listeners and
 * writes today's hours, a weekly hours list, the phone and the email, hiding rows that have
 * nothing to show. The binding is set in onCreateView and dereferenced with !! in onViewCreated,
 * so onCreateView must run first.
 */
package app.callbacks

import com.pelnelio.scm.R

import app.base.BaseFragment
import app.base.ToolbarConfig
import app.payment.model.Store
import app.util.AppUtils
import app.util.AppUtils.hasText
import app.util.AppUtils.normalizeText
import app.util.ModuleRegistry
import app.util.FormDataUtils as TextFormatUtils
import app.util.formatDayOfWeek

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

import java.util.Calendar

/** Looks up a required child view and fails like a generated view binding when it is absent. */
internal fun <T : View> View.requireChild(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

/**
 * Shows one Store passed in the arguments: today's hours, the full weekly hours, the phone number
 * and the email. Views are looked up by hand and bundled into PaymentLocationDetailBinding.
 */
class PaymentLocationDetailFragment : BaseFragment() {

    // Null before onCreateView and after onDestroyView or onDestroy; onViewCreated dereferences it
    // with !!, so using it outside that window throws.
    var binding: PaymentLocationDetailBinding? = null

    companion object {
        /**
         * Bundle key under which the caller puts the Store as a Parcelable; with no arguments
         * bundle at all, paymentLocation stays null and only the listeners get set.
         */
        private const val ARG_PAYMENT_LOCATION = "EXTRA_PAYMENT_LOCATION"
    }

    var paymentLocation: Store? = null

    fun onHookNoOp() {

    }

    // The toolbar title comes from the module registry entry for this screen, not from the Store.
    override fun getBottomSheetConfig(): ToolbarConfig {
        val title = ModuleRegistry.getModuleTitle("BILLING_PAYMENT_LOCATION_DETAIL")
        return createToolbarDialog(
            title = title,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.detail_panel, container, false)

        val bottomBar = view.requireChild<SCMButton>(R.id.btnFolderAction)
        // Checked for presence only: the result is dropped, but a missing view still throws
        // through requireChild, so the layout must keep every one of these IDs.
        view.requireChild<ConstraintLayout>(2131362130)
        val contentArea = view.requireChild<ConstraintLayout>(R.id.llClicks)
        val headerCard = view.requireChild<ConstraintLayout>(R.id.llDocument)
        view.requireChild<ConstraintLayout>(2131362160)
        val dividerView = view.requireChild<ConstraintLayout>(R.id.llPrice)
        view.requireChild<IconTextView>(2131362547)
        view.requireChild<IconTextView>(2131362551)
        view.requireChild<IconTextView>(2131362555)
        view.requireChild<IconTextView>(2131362569)
        view.requireChild<IconTextView>(2131362584)
        view.requireChild<SCMTextView>(2131362836)
        view.requireChild<SCMTextView>(2131362838)
        view.requireChild<SCMTextView>(2131362840)
        view.requireChild<SCMTextView>(2131362854)
        view.requireChild<SCMTextView>(2131362864)
        val subtitleView = view.requireChild<SCMTextView>(R.id.tvEmail)
        val titleView = view.requireChild<SCMTextView>(R.id.tvFromDate)
        val actionView = view.requireChild<SCMTextView>(R.id.tvFromValue)
        val amountView = view.requireChild<SCMTextView>(R.id.tvPhone)
        val priceView = view.requireChild<SCMTextView>(R.id.tvToDate)
        val footerView = view.requireChild<SCMTextView>(R.id.tvToValue)

        // The cast requires the layout root to be a ScrollView; any other root type throws
        // ClassCastException here.
        binding = PaymentLocationDetailBinding(
            root = view as ScrollView,
            bottomBar = bottomBar,
            contentArea = contentArea,
            headerCard = headerCard,
            dividerView = dividerView,
            subtitleView = subtitleView,
            titleView = titleView,
            actionView = actionView,
            amountView = amountView,
            priceView = priceView,
            footerView = footerView)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here releases the view references as soon as the view is destroyed, since the
        // fragment itself can outlive its view.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is re-read on every view creation; a null arguments bundle leaves paymentLocation
        // null, so the run block below is skipped.
        paymentLocation = arguments?.let { AppUtils.getParcelableCompat(it, ARG_PAYMENT_LOCATION, Store::class.java) }

        // binding initialized in onCreateView
        binding!!.let { binding ->
            with(binding) {
                // Type 0 goes on the bottom button and type 1 on the phone text, each with this
                // fragment as owner.
                bottomBar.setOnClickListener(PaymentLocationDetailClickListener(this@PaymentLocationDetailFragment, 0))
                subtitleView.setOnClickListener(PaymentLocationDetailClickListener(this@PaymentLocationDetailFragment, 1))

                paymentLocation?.run {
                    // A null title shows as an empty string; the second line uses the Store's own
                    // toString().
                    footerView.text = title.orEmpty()
                    titleView.text = toString()

                    // Holds the current date in the default time zone and locale. It is read once
                    // for today's weekday and then moved by the set calls below to label each
                    // line, so today's hours must be picked before those calls.
                    val calendar = Calendar.getInstance()
                    // DAY_OF_WEEK runs from SUNDAY to SATURDAY, so one named branch always
                    // matches. On a Wednesday, for example, actionView gets the wednesday field as
                    // it stands.
                    when (calendar[Calendar.DAY_OF_WEEK]) {
                        Calendar.MONDAY -> {
                            actionView.text = monday
                        }

                        Calendar.TUESDAY -> {
                            actionView.text = tuesday
                        }

                        Calendar.WEDNESDAY -> {
                            actionView.text = wednesday
                        }

                        Calendar.THURSDAY -> {
                            actionView.text = thursday
                        }

                        Calendar.FRIDAY -> {
                            actionView.text = friday
                        }

                        Calendar.SATURDAY -> {
                            actionView.text = saturday
                        }

                        Calendar.SUNDAY -> {
                            actionView.text = sunday
                        }

                        else -> {
                            actionView.text = ""
                        }
                    }
                    // The divider is hidden whenever a Store is present, whatever its data.
                    AppUtils.hideView(dividerView)
                    // Each day keeps its text only when hasText accepts it and becomes an empty
                    // string otherwise, so the checks below skip that day.
                    val m = if (hasText(monday)) monday else ""
                    val t = if (hasText(tuesday)) tuesday else ""
                    val w = if (hasText(wednesday)) wednesday else ""
                    val h = if (hasText(thursday)) thursday else ""
                    val f = if (hasText(friday)) friday else ""
                    val s = if (hasText(saturday)) saturday else ""
                    val su = if (hasText(sunday)) sunday else ""
                    // Builds one "Day: hours" line per non-empty day in Monday-to-Sunday order.
                    // Setting DAY_OF_WEEK moves the calendar to that weekday so formatDayOfWeek
                    // can label it. With only monday "9-5" and friday "9-1" set, the text is the
                    // Monday line, a newline, the Friday line and a newline.
                    var hours = StringBuilder()

                    if (hasText(m)) {
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                        hours.append("${calendar.time.formatDayOfWeek()}: $m").append("\n")
                    }
                    if (hasText(t)) {
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY)
                        hours.append("${calendar.time.formatDayOfWeek()}: $t").append("\n")
                    }
                    if (hasText(w)) {
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY)
                        hours.append("${calendar.time.formatDayOfWeek()}: $w").append("\n")
                    }
                    if (hasText(h)) {
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY)
                        hours.append("${calendar.time.formatDayOfWeek()}: $h").append("\n")
                    }
                    if (hasText(f)) {
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY)
                        hours.append("${calendar.time.formatDayOfWeek()}: $f").append("\n")
                    }
                    if (hasText(s)) {
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
                        hours.append("${calendar.time.formatDayOfWeek()}: $s").append("\n")
                    }
                    if (hasText(su)) {
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
                        // Sunday is the last possible line, so it adds no newline.
                        hours.append("${calendar.time.formatDayOfWeek()}: $su")
                    }
                    // The assembled text passes through normalizeText before it is shown.
                    hours = StringBuilder(hours.toString().normalizeText())
                    amountView.text = hours.toString()

                    // The phone row shows only for text other than the literal "NA"; that text is
                    // formatted with the template and underlined. For "NA" or no text, the raw
                    // value is still set, but its container contentArea is hidden.
                    if (hasText(primaryPhoneNumber) && primaryPhoneNumber != "NA") {
                        subtitleView.text =
                            TextFormatUtils.formatWithTemplate(primaryPhoneNumber, "(###) ###-####")

                        TextFormatUtils.underlineText(subtitleView)
                        AppUtils.showView(contentArea)
                    } else {
                        subtitleView.text = primaryPhoneNumber
                        AppUtils.hideView(contentArea)
                    }

                    // The email row follows a similar rule: headerCard is shown with the email
                    // only when hasText accepts it, and priceView is left untouched otherwise.
                    if (hasText(email)) {
                        priceView.text = email
                        AppUtils.showView(headerCard)
                    } else {
                        AppUtils.hideView(headerCard)
                    }
                }
            }
        }
    }
}
