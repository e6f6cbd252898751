package contactus

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.util.UiHelper
import com.pelnelio.scm.R
import app.binding2.ListItemBinding
import com.pelnelio.scm.module.common.view.CommonActivity
import app.faq.FaqItem
import messaging.ModuleItem

// The names the FAQ screens' listeners and handlers call the screens by.

/** A toolbar with [title] and a close item (the module screens' toolbar). */
fun BaseFragment.Companion.createTitleToolbar(fragment: BaseFragment, title: String): ToolbarConfig =
    fragment.createToolbarDialog(title)

/** The FAQ list's outer layout. */
val ListItemBinding.faqLl: View get() = layoutContainer

/** The FAQ search field and the categories the search left. */
var FaqModulesFragment.searchEditText: AutoCompleteTextView?
    get() = searchInput
    set(value) { searchInput = value }
val FaqModulesFragment.filteredItems get() = moduleItems

/** The name a FAQ row is searched by: a category's name, a question's text. */
val Any.title: String get() = (this as? ModuleItem)?.categoryName ?: (this as? FaqItem)?.question ?: toString()

/**
 * The FAQ categories' row listener: a tapped category (a messaging.ModuleItem) opens its questions
 * (module FAQ_DETAIL, with the category's name and id); a picked search suggestion (an app.faq.FaqItem)
 * opens the questions of its category.
 */
class DefaultLocationProvider(private val fragment: FaqModulesFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        val module = item as? ModuleItem ?: (item as? FaqItem)?.let { ModuleItem(it.categoryName, 0, 0, "") } ?: return
        val bundle = Bundle()
        bundle.putString("FAQ_CATEGORY", module.categoryName)
        bundle.putInt("FAQ_CATEGORY_ID", module.categoryId)
        val intent = Intent(fragment.requireActivity(), CommonActivity::class.java)
        intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", "FAQ_DETAIL")
        intent.putExtras(bundle)
        fragment.startActivity(intent)
    }
}

/**
 * Offers the questions that the search matched (filteredItems) as the search field's suggestions;
 * a picked one opens its category's questions. No match says so.
 */
fun FaqModulesFragment.showSearchResults() {
    val field = searchInput ?: return
    val questions = filteredItems.filterIsInstance<FaqItem>()
    field.setAdapter(ArrayAdapter(field.context, android.R.layout.simple_list_item_1, questions.map { it.question }))
    field.setOnItemClickListener { _, _, position, _ ->
        val text = field.adapter.getItem(position)
        questions.firstOrNull { it.question == text }?.let { itemListener(it) }
    }
    if (questions.isEmpty()) UiHelper.showAlertDialog(getLabel(R.string.no_data_found, R.string.no_data_found_default), requireActivity())
    else field.showDropDown()
}
