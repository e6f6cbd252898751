/*
 * Holds a card binding for a message row, and a companion function sets the star icon from the
 * message's state. Trashed messages hide the star, saved ones show the unstar glyph in primary
 * orange, and others show the star glyph in the theme's text colour.
 */
package app.messages

import android.graphics.Color
import android.util.TypedValue
import adapter.ModuleHost
import app.context.CommonUtils
import app.util.AppUtils
import app.util.AppUtils as LabelUtils
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import message.model.MessageItem
import app.compat.ColorResolver
import app.binding.CardBinding

class MessageStarViewHolder() : ModuleHost() {

    /**
     * Must be assigned before it is read, or lateinit throws.
     */
    lateinit var binding: CardBinding

    companion object {

        fun bindStarIcon(binding : CardBinding, message : MessageItem) : Unit {

            val item = message

            // The cast throws if icStar is not an IconTextView.
            val starIcon = binding.icStar as IconTextView

            if (!item.isTrashed) {

                AppUtils.show(starIcon)

                if (item.isSaved) {

                    starIcon.setText(LabelUtils.getLabel(R.string.su_messages_unstar_icon))

                    starIcon.setTextColor(

                        ColorResolver.getColor(CommonUtils.getAppContext(), R.color.com_sce_primary_orange)

                    )

                }

                else {

                    starIcon.setText(LabelUtils.getLabel(R.string.su_messages_star_icon))

                    val value = TypedValue()

                    // Falls back to white when com_text_color does not resolve to a colour int.
                    starIcon.context.theme.resolveAttribute(R.attr.com_text_color, value, true)

                    starIcon.setTextColor(

                        when (value.type) {
                            in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT -> value.data
                            else -> Color.WHITE
                        }

                    )

                }

            }

            else {
                AppUtils.hide(starIcon)
            }

        }

    }

}
