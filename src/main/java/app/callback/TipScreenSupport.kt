package app.callback

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.FaqItemBinding
import app.base.BaseFragment
import app.binding2.FormBinding
import app.util.FormDataUtils
import app.util.helpers.CompatHelper
import app.util4.StringResolver
import app.views.ViewFinder
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scmimageloadinglib.view.SCMImageView
import model2.IndexPayload
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * The names the efficiency screens (tips, tip detail, efficiency menu, demand response) read on
 * shared classes, under which those classes hold the same views and values.
 */

/** The tabbed list layout (tab_list_recycler_list): its root, list and tabs. */
internal val FaqItemBinding.root: CoordinatorLayout get() = lock as CoordinatorLayout
internal val FaqItemBinding.container: CoordinatorLayout get() = handler as CoordinatorLayout
internal val FaqItemBinding.recyclerView: RecyclerView get() = flag as RecyclerView
internal val FaqItemBinding.tabLayout: TabLayout get() = latch as TabLayout

/** The screen's module navigator (the host that opens modules). */
internal fun BaseFragment.getFragmentCommListener(): navigation.ModuleHost? = fragmentCommListener

/** The text of a string resource with the screen's multilingual labels applied. */
internal fun FormDataUtils.resolveResourceString(id: Int): String = StringResolver.resolve(id, id)

/** A count in the app's number format. */
internal fun Long.formatNumber(): String = FormDataUtils.formatNumber(this)

/** Loads [uri] into the image, showing [placeholder] until it arrives and [progressIndicator] meanwhile. */
internal fun SCMImageView.loadImage(uri: Uri?, placeholder: Int, error: Int, progressIndicator: SCMProgressBar?) {
    setImageResource(if (uri == null) error else placeholder)
    if (uri != null) SCMImageView.loadImage(this, uri, spinnerBar = progressIndicator)
}

/** The tip detail form (common_form): its buttons, texts, image and progress bar. */
internal val FormBinding.firstField: TextView get() = checkBox1 as TextView
internal val FormBinding.headerView: TextView get() = checkBox2 as TextView
internal val FormBinding.buttonView: TextView get() = checkBox3 as TextView
internal val FormBinding.fourthField: SCMImageView get() = relativeLayout as SCMImageView
internal val FormBinding.thirdField: SCMProgressBar get() = etPassword as SCMProgressBar
internal val FormBinding.textView: TextView get() = edtInvoiceAmount as TextView
internal val FormBinding.spinnerField: TextView get() = etPaymentDate as TextView
internal val FormBinding.groupView: TextView get() = includedNotification as TextView
internal val FormBinding.secondField: TextView get() = includedTitle2 as TextView
internal val FormBinding.switchField: TextView get() = nestedScrollView as TextView
internal val FormBinding.checkField: TextView get() = edtUsername as TextView

/** Saves the user's saving goal (the goal row's action) in the app's preferences. */
internal fun CompatHelper.setGoal(goal: IndexPayload) {
    ViewFinder.savePreference(goal.targetValue.toString(), "EFFICIENCY_GOAL_TARGET")
    ViewFinder.savePreference(goal.title, "EFFICIENCY_GOAL_TITLE")
}

/** A date in the app's local long date pattern. */
internal fun ArrayList<SimpleDateFormat>.formatWithLocalPattern(date: Date): String =
    SimpleDateFormat(FormDataUtils.getLongDatePattern(), Locale.getDefault()).format(date)

/** The themed divider of a list in the decompiled mask form (bit 1: default size, bit 2: default last-row rule). */
internal fun ThemedDividerDecoration(context: Context?, dividerSize: Int, drawAfterLast: Boolean, mask: Int): ui.decoration.ThemedDividerDecoration {
    val defaults = ui.decoration.ThemedDividerDecoration(context)
    return ui.decoration.ThemedDividerDecoration(
        context,
        if (mask and 2 != 0) defaults.dividerSize else dividerSize,
        if (mask and 4 != 0) defaults.drawAfterLast else drawAfterLast
    )
}

/** The themed divider of a list with its default size and rule. */
internal fun ThemedDividerDecoration(context: Context?) = ui.decoration.ThemedDividerDecoration(context)

/** The tip detail form's views of common_form, in FormBinding's order. */
internal fun tipFormBinding(view: View): FormBinding = FormBinding(
    view as CoordinatorLayout,
    view.findViewById(com.pelnelio.scm.R.id.tipLikeButton),
    view.findViewById(com.pelnelio.scm.R.id.tipAddGoalButton),
    view.findViewById(com.pelnelio.scm.R.id.tipRemoveGoalButton),
    view.findViewById(com.pelnelio.scm.R.id.tipImage),
    view.findViewById(com.pelnelio.scm.R.id.tipFirstLabel),
    view.findViewById(com.pelnelio.scm.R.id.tipFirstValue),
    view.findViewById(com.pelnelio.scm.R.id.tipImageProgress),
    view.findViewById(com.pelnelio.scm.R.id.tipSecondLabel),
    view.findViewById(com.pelnelio.scm.R.id.tipSecondValue),
    view.findViewById(com.pelnelio.scm.R.id.tipTitle),
    view.findViewById(com.pelnelio.scm.R.id.tipDescription)
)

/** The efficiency menu's list of common_list_holder. */
internal fun listHolderBinding(view: View): app.binding2.ListHolderBinding =
    app.binding2.ListHolderBinding(view as android.view.ViewGroup, view.findViewById(com.pelnelio.scm.R.id.listView))

/** The feature (hide/show) list load in the decompiled coroutine-block form: the block returns the features. */
internal fun AllHideShowLoader(kind: Int, completion: kotlin.coroutines.Continuation<*>?): suspend kotlinx.coroutines.CoroutineScope.() -> List<app.account2.Feature> =
    { app.data.sync.AllHideShowLoader().load() }

/** The like button's listener of a tip row; without a tips screen to tell, a tap does nothing. */
internal fun ItemClickListener(target: app.dispatch3.DispatchAdapter?, payload: Any, position: Int, mode: Int): View.OnClickListener =
    if (target != null) app.registration.ui.ItemClickListener(target, payload, position, mode) else View.OnClickListener {}

/** What a screen asks its module host to do. */
internal enum class FragmentActions { BACK }

/** Carries out [action] for the screen: BACK leaves it (the host goes back). */
internal fun navigation.ModuleHost.onFragmentAction(action: FragmentActions, bundle: android.os.Bundle?) {
    when (action) {
        FragmentActions.BACK -> when (this) {
            is androidx.activity.ComponentActivity -> onBackPressedDispatcher.onBackPressed()
            is androidx.fragment.app.Fragment -> parentFragmentManager.popBackStack()
        }
    }
}

/** A snackbar on [view] in the decompiled default-mask form (bits 2-4: default duration, no action text, no action). */
internal fun app.util.UiHelper.showViewSnackbar(
    view: View, message: String, duration: Int, actionText: String?, actionListener: View.OnClickListener?, mask: Int
) = showViewSnackbar(
    view, message, if (mask and 4 != 0) 0 else duration,
    if (mask and 8 != 0) null else actionText, if (mask and 16 != 0) null else actionListener
)

/** A chart's data over any kind of chart entries. */
internal fun ChartData(entries: ArrayList<out app.chart2.ChartEntry>): app.chart2.ChartData = app.chart2.ChartData(ArrayList(entries))
