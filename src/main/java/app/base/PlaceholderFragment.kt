package app.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.util.ModuleRegistry

/**
 * The screen of a module the app lists but has no screen of its own for (the billing tab's
 * BILLING_SET_BILL_ALERTS): it shows the module's title, given as "com.pelnelio.scm.TITLE" (a
 * module id, shown by its registered title).
 */
class PlaceholderFragment : BaseFragment() {

    private val moduleTitle: String
        get() {
            val id = arguments?.getString("com.pelnelio.scm.TITLE").orEmpty()
            return ModuleRegistry.getModuleTitle(id).ifEmpty { id }
        }

    override fun getBottomSheetConfig(): ToolbarConfig = createToolbarDialog(moduleTitle)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (24 * inflater.context.resources.displayMetrics.density).toInt()
        return AppCompatTextView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            text = moduleTitle
        }
    }
}
