package app.dispatch3

import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.binding2.ListItemBinding
import app.callbacks.MultiTextWatcher
import app.model3.DynamicFormData
import app.model3.FormValue
import app.notifications.NotificationPreferencesFragment2
import app.payment.model.PaperlessOption
import com.google.android.material.bottomsheet.BottomSheetBehavior
import contactus.FaqModulesFragment
import contactus.SearchEditorActionListener
import java.util.WeakHashMap

// The names DispatchAdapter calls its targets and library views by, on the members that do the work.

/** FAQ modules (bindResults): the progress that the module list's answer (FaqActionHandler) closes. */
internal fun FaqModulesFragment.setupViews() = showLoader()

/** FAQ modules: the search field. */
internal var FaqModulesFragment.searchView: AutoCompleteTextView?
    get() = searchInput
    set(value) { searchInput = value }

/** FAQ modules: the search field's keyboard action (filters the categories by the query). */
internal val FaqModulesFragment.editorActionListener: TextView.OnEditorActionListener
    get() = SearchEditorActionListener(this, 0)

/** FAQ modules: the search field's watcher (shows its clear icon while it holds text). */
internal val FaqModulesFragment.textWatcher: Lazy<TextWatcher>
    get() = lazyOf(MultiTextWatcher(this, 10))

internal val FaqModulesFragment.spanCount: Int get() = columns

internal fun FaqModulesFragment.loadModules() = loadFaqModules()

internal val ListItemBinding.recyclerView: RecyclerView get() = listView

private val paperlessStates = WeakHashMap<NotificationPreferencesFragment2, PaperlessOption>()

/** Notification preferences: the paperless bill choice the bill field's selection sets (onFieldFocused). */
internal var NotificationPreferencesFragment2.paperlessState: PaperlessOption?
    get() = synchronized(paperlessStates) { paperlessStates[this] }
    set(value) { synchronized(paperlessStates) { paperlessStates[this] = value } }

/** Notification preferences: the chosen form fields. */
internal val NotificationPreferencesFragment2.fields: List<DynamicFormData>
    get() = selectedItems.filterIsInstance<DynamicFormData>()

/** Notification preferences: redraws the screen from the current choices. */
internal fun NotificationPreferencesFragment2.refreshFields() = updateViewContents()

/** A choice field's answer: its id is the chosen option's key. */
internal fun DynamicFormData.getSelectedOption(): FormValue = getOption()

/** A field's first chosen option, if any. */
internal val DynamicFormData.option: DynamicFormData? get() = selectedOptions?.firstOrNull()

/** Whether an option is chosen (its check state). */
internal var DynamicFormData.isSelected: Boolean
    get() = isChecked
    set(value) { isChecked = value }

/** ViewPager2: whether the user may move the pages. */
internal val ViewPager2.I: Boolean get() = isUserInputEnabled

/** ViewPager2: moves to [item], scrolling smoothly. */
internal fun ViewPager2.b(item: Int) = setCurrentItem(item, true)

internal fun BottomSheetBehavior<*>.J(state: Int) {
    this.state = state
}

internal fun RecyclerView.i(decoration: RecyclerView.ItemDecoration) = addItemDecoration(decoration)
