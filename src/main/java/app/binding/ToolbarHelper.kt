package app.binding

import android.app.Activity
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.ToolbarConfig
import com.pelnelio.scm.R

/**
 * Draws a ToolbarConfig into the toolbar row of a full-screen dialog (the LinearLayout with id
 * dialogToolbar in its layout): the left item, the centred title and the right items. A view
 * without such a row is left as it is.
 */
object ToolbarHelper {
    @JvmStatic
    fun applyToolbarIfNeeded(activity: Activity, config: ToolbarConfig, view: View) {
        val row = view.findViewById<LinearLayout>(R.id.dialogToolbar) ?: return
        row.removeAllViews()
        if (config.elevation >= 0f) row.elevation = config.elevation
        if (config.toolbarHeight == 0f) row.visibility = View.GONE
        val padding = (12 * activity.resources.displayMetrics.density).toInt()
        if (config.leftItemEnabled || config.hasNavigation) {
            row.addView(TextView(activity).apply {
                // With no text the item is its icon, a back arrow (described Back; an item with words is spoken as its words);
                // with no listener it closes the screen when leftIconToClose (the config's navigation listener, else the activity's back).
                text = config.leftItemText?.ifEmpty { null } ?: activity.getString(R.string.toolbar_back_icon)
                contentDescription = config.leftIconAccessibilityText?.ifEmpty { null } ?: config.leftItemText?.ifEmpty { null } ?: activity.getString(R.string.lbl_back)
                setPadding(padding, padding, padding, padding)
                setOnClickListener(config.leftItemListener ?: (config.navigationListener ?: View.OnClickListener {
                    (activity as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
                }).takeIf { config.leftIconToClose })
            })
        }
        row.addView(TextView(activity).apply {
            text = if (config.centerTextEnabled) config.centerText else ""
            contentDescription = config.toolBarAccessibilityText
            gravity = Gravity.CENTER
            setTypeface(typeface, Typeface.BOLD)
            setPadding(padding, padding, padding, padding)
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        config.rightItems?.forEach { item ->
            row.addView(TextView(activity).apply {
                text = item.title
                contentDescription = item.iconAccessibilityText
                setPadding(padding, padding, padding, padding)
                setOnClickListener(item.listener)
            })
        }
    }
}
