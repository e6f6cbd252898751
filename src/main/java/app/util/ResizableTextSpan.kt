/*
 * A clickable span that toggles resizable text. On click it first posts a height update for the
 * pager's current card. It then re-renders the text through AppUtils.setResizableText with the
 * expanded flag inverted.
 */
package app.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.text.Spannable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.compat.ColorResolver
import app.help.BaseDialogFragment

class ResizableTextSpan(val config: BaseDialogFragment?, val expanded: Boolean, val textView: TextView, val fullText: String, val maxLines: Int, val callback: ((Spannable) -> Spannable)?, val context: Context) : ClickableSpan() {

    override fun onClick(widget: View) {

        // Reformat the first visible item to adjust the containing maxheight
        if (config != null) {
            val pager = config.pager
            if (pager != null) {
                // ViewPager2's first child is read as its internal RecyclerView; if that cast
                // fails, or no view sits at config.position, no height update is posted.
                val recyclerView = pager.getChildAt(0) as? RecyclerView
                val cardView = recyclerView?.layoutManager?.findViewByPosition(config.position)
                if (cardView != null) {
                    cardView.post(
                        ViewHeightUpdater(cardView, pager, 0)
                    )
                }
            }
        }

        // Passes false when expanded is true and true otherwise, so each click flips the state.
        if(expanded)
            AppUtils.setResizableText(textView, fullText, maxLines, false, callback, config)
        else
            AppUtils.setResizableText(textView, fullText, maxLines, true, callback, config)
    }

    /**
     * Drops the link underline and paints the span in a color resolved from a resource.
     */
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = false
        textPaint.color = ColorResolver.getColor(context, 2131099729)
    }

}
