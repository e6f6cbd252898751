/*
 * Holds the mutable settings for one screen's toolbar: navigation icon and listener, a left item,
 * a list of right items, centre text, accessibility text, sizes, colour, elevation and height. The
 * constructor fills defaults from theme attributes and resources through the given context, which
 * is not kept afterwards. The instance methods and companion helpers set a feature's values
 * together with its enabled flag, so an item is switched on only through them, not by assigning
 * its text or listener fields directly.
 */
package app.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.binding.AccountMapper
import app.util.FormDataUtils
import resources.ResourceUtils

/**
 * The context is read only by the init block's theme lookups.
 */
class ToolbarConfig(context: Context) {
    var hasNavigation = false
    var hasLeftItem = false
    /** False when the left item does something other than close the screen. */
    var leftIconToClose = true
    var navigationIcon: Drawable? = null
    var navigationListener: View.OnClickListener? = null
    var leftItemEnabled = false
    var leftItemListener: View.OnClickListener? = null
    var rightItemEnabled = false
    var rightTextEnabled = false
    var centerTextEnabled = false
    var rightItems: ArrayList<ToolbarItem>? = null
    var showBadge = false
    var toolbarColor: Int
    var titleSize: Int
    var subtitleSize: Int
    var iconSize: Int
    var leftItemText: String? = null
    var leftItemIconType: Int = 2
    var leftIconAccessibilityText: String? = null
    var leftIconRes: Int
    var rightIconType: Int = 2
    var rightItemText: String? = null
    var centerTextType: Int = 2
    var centerText: String? = null
    var toolBarIconType: Int = 2
    var toolBarAccessibilityText: String? = null
    var textSize: Float
    /** The toolbar's elevation in px; negative keeps the layout's own. */
    var elevation: Float = -1f
    /** The toolbar's height in px; 0 hides the toolbar row, negative keeps the layout's own. */
    var toolbarHeight: Float = -1f
    /** The centre text (the screens' name for it). */
    var title: String?
        get() = centerText
        set(value) { centerText = value }

    init {
        toolbarColor = 2131101114
        // All three sizes read the same theme attribute, so they start out equal.
        titleSize =
            AccountMapper.getThemeAttribute(context, 2130970138)
        subtitleSize =
            AccountMapper.getThemeAttribute(context, 2130970138)
        iconSize =
            AccountMapper.getThemeAttribute(context, 2130970138)
        leftItemText = ""
        leftItemIconType = 2
        leftIconAccessibilityText = ""
        // The constructor's default left icon resource differs from the default setLeftItem uses
        // when no icon is passed.
        leftIconRes = FormDataUtils.getIntResource(2131427353)
        rightIconType = 2
        rightItemText = ""
        centerTextType = 2
        centerText = ""
        toolBarIconType = 2
        toolBarAccessibilityText = ""
        // Truncated to whole pixels.
        textSize = ResourceUtils.getDimension(2131165830).toInt().toFloat()
    }

    /**
     * Assigning title or centerText directly leaves centerTextEnabled false; this method sets the
     * text, its type and the flag together.
     */
    fun setCenterText(
        centerTextType: Int,
        centerText: String,
    ) {
        centerTextEnabled = true
        this.centerText = centerText
        this.centerTextType = centerTextType
    }

    /**
     * Any earlier right items are replaced by a single-item list, and rightItemEnabled is switched
     * on.
     */
    fun setRightItems(
        title: String?,
        listener: View.OnClickListener?,
        leftIcon: Int,
        iconAccessibilityText: String,
        rightIcon: Int,
    ) {
        val items = ArrayList<ToolbarItem>()
        items.add(
            ToolbarItem(
                title,
                listener,
                leftIcon,
                iconAccessibilityText,
                rightIcon
            )
        )
        rightItemEnabled = true
        rightItems = items
    }

    companion object {
        @JvmStatic
        fun resetTextSize(toolbarConfig: ToolbarConfig) {
            toolbarConfig.textSize = ResourceUtils.getDimension(2131165830).toInt().toFloat()
        }

        /**
         * Every left-item field is overwritten, so arguments left out reset to their defaults
         * (null listener, icon type 2, empty accessibility text) rather than keeping earlier
         * values.
         */
        @JvmStatic
        fun setLeftItem(
            toolbarConfig: ToolbarConfig,
            text: String?,
            listener: View.OnClickListener? = null,
            iconType: Int = 2,
            iconAccessibilityText: String = "",
            iconRes: Int = FormDataUtils.getIntResource(2131427352),
        ) {
            toolbarConfig.leftItemEnabled = true
            toolbarConfig.leftItemText = text
            toolbarConfig.leftItemListener = listener
            toolbarConfig.leftItemIconType = iconType
            toolbarConfig.leftIconAccessibilityText =
                iconAccessibilityText
            toolbarConfig.leftIconRes = iconRes
        }

        @JvmStatic
        fun setRightItem(
            toolbarConfig: ToolbarConfig,
            text: String?,
            listener: View.OnClickListener?,
            rightIcon: Int = FormDataUtils.getIntResource(2131427351),
        ) {
            toolbarConfig.setRightItems(
                text,
                listener,
                2,
                "",
                rightIcon
            )
        }

        @JvmStatic
        fun setToolbarAccessibilityText(
            toolbarConfig: ToolbarConfig,
            toolBarAccessibilityText: String,
        ) {
            toolbarConfig.toolBarAccessibilityText =
                toolBarAccessibilityText
            // Setting the accessibility text also switches toolBarIconType from its default 2 to
            // 1.
            toolbarConfig.toolBarIconType = 1
        }
    }
}
