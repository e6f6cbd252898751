package app.gallery.adapter

import com.pelnelio.scm.R

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder for a single media thumbnail
 * in the RecyclerView grid.
 *
 * The UI elements inside the card are
 * referenced here to avoid repeated
 * findViewById calls during rebinding.
 *
 * Using a ViewHolder improves performance
 * because RecyclerView reuses these views
 * while scrolling.
 */
class MediaViewHolder(
    indicatorColor: Int,
    view: View,
    isIndexModeEnabled: Boolean,
) : RecyclerView.ViewHolder(view) {

    /**
     * Thumbnail image.
     */
    val thumbnail: ImageView =
        view.findViewById<ImageView>(R.id.item)!!

    /**
     * Selection state icon.
     */
    val checkmark: ImageView =
        view.findViewById<ImageView>(R.id.check)!!

    /**
     * Selection index label.
     */
    val indexLabel: TextView =
        view.findViewById<TextView>(R.id.index)!!

    /**
     * Indicator shown for GIF media.
     */
    val gifBadge: View =
        view.findViewById<View>(R.id.gif)!!

    /**
     * Video duration text.
     */
    val durationLabel: TextView =
        view.findViewById<TextView>(R.id.duration)!!

    /**
     * Runs once per holder, so the indicator color is set at creation and not on each rebind.
     */
    init {

        // The drawable is mutated first so the color change
        // does not spread to other views sharing it.
        val indicator = if (isIndexModeEnabled)
            // Only the indicator in use is tinted; its background must be a GradientDrawable or
            // the cast below throws.
            indexLabel.background.mutate()
        else
            checkmark.background.mutate()

        (indicator as GradientDrawable)
            .setColor(indicatorColor)
    }
}
