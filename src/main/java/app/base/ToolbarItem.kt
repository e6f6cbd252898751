/*
 * Describes one toolbar entry as read-only values (title, click listener, left and right icon
 * values, accessibility text), copied once from the constructor arguments.
 */
package app.base

import android.view.View
import app.util.FormDataUtils

class ToolbarItem(
    title: String?,
    listener: View.OnClickListener?,
    leftIcon: Int = 2,
    iconAccessibilityText: String,
    rightIcon: Int = FormDataUtils.getIntResource(2131427352),
) {
    val title: String?
    val listener: View.OnClickListener?
    val leftIcon: Int
    val iconAccessibilityText: String
    val rightIcon: Int

    init {
        this.title = title
        this.listener = listener
        this.leftIcon = leftIcon
        this.iconAccessibilityText = iconAccessibilityText
        this.rightIcon = rightIcon
    }
}
