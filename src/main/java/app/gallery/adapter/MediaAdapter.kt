/*
 * Shows media thumbnails from displayList in a grid, marking those also present in mediaList,
 * which keeps selections in the order they were made. A selected item shows either a numbered
 * label or a checkmark, depending on settings.showIndex, plus a colored overlay. Its number is its
 * position in mediaList, matched by id, plus one. Callers change the lists and then notify the
 * adapter; a SelectionPayload or DeselectionPayload redraws only the marks, so mediaList must
 * already be updated when that notification is sent.
 */
package app.gallery.adapter

import com.pelnelio.scm.R

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.forms.ChipViewHolder
import app.compat.ColorResolver
import callback.MediaCallbacks
import pickerconfig.CameraConfig
import app.media.MediaItem

import java.util.concurrent.TimeUnit

// Grid adapter for media thumbnails with selection support -->>
class MediaAdapter(
    context: FragmentActivity,
    val settings: CameraConfig,
    val callbacks: MediaCallbacks
) : InflatingAdapter(context) {

    // Establish the image loader/ processor --->>
    val imageLoader = ChipViewHolder()

    // Selected media, in selection order --->>
    val mediaList = ArrayList<MediaItem>()

    // Establish the display media --->>
    val displayList = ArrayList<MediaItem>()

    /**
     * Creates the card view.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // attachToRoot is false because RecyclerView attaches the row itself.
        val mediaIndicator = inflater.inflate(
            R.layout.item_edit_media,
            parent,
            false,
        )

        // Color.parseColor throws IllegalArgumentException if indicatorColor cannot be parsed; the
        // holder tints its indicator once, here at creation.
        return MediaViewHolder(
            Color.parseColor(settings.indicatorColor),
            mediaIndicator,
            settings.showIndex,
        )
    }

    /**
     * Connects media data with UI elements
     * without recreating the view.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {

        // The cast holds because onCreateViewHolder only ever creates MediaViewHolder.
        bindItem(
            holder as MediaViewHolder,
            position
        )
    }

    /**
     * Updates selection state efficiently using payload partial
     * bind instead of rebinding the full item.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {

        val viewHolder = holder as MediaViewHolder

        // No payloads means we perform a full refresh. --->>
        if (payloads.isEmpty()) {

            bindItem(
                viewHolder,
                position,
            )

            // Partial bind handles only selection visuals
        } else {

            // If both payload kinds are present, selection wins; if neither is present, the item
            // is fully rebound.
            val selectedState = payloads.any {
                it is SelectionPayload
            }

            val deselectedState = payloads.any {
                it is DeselectionPayload
            }

            when {
                selectedState -> {

                    if (settings.showIndex) {

                        val item =
                            displayList[position]

                        // For example, an item third in mediaList gets index 2 and shows "3". An
                        // item missing from mediaList gets -1 and shows "0".
                        val selectionIndex =
                            mediaList
                                .indexOfFirst {
                                    it.id == item.id
                                }

                        viewHolder.indexLabel.text =
                            (selectionIndex + 1)
                                .toString()

                        viewHolder.indexLabel
                            .visibility = View.VISIBLE

                        viewHolder.checkmark
                            .visibility = View.GONE

                    } else {

                        viewHolder.checkmark
                            .visibility = View.VISIBLE

                        viewHolder.indexLabel
                            .visibility = View.GONE
                    }

                    setHighlight(
                        viewHolder.thumbnail,
                        true,
                    )
                }

                // Only the indicator used in the current mode is hidden, because the other one is
                // already gone.
                deselectedState -> {

                    if (settings.showIndex) {

                        viewHolder.indexLabel
                            .visibility = View.GONE

                    } else {

                        viewHolder.checkmark
                            .visibility = View.GONE
                    }

                    setHighlight(
                        viewHolder.thumbnail,
                        false
                    )
                }

                else -> bindItem(
                    viewHolder,
                    position
                )
            }
        }
    }

    /**
     * Binds media information and user interactions.
     */
    @SuppressLint("SetTextI18n")
    fun bindItem(
        viewHolder: MediaViewHolder,
        position: Int
    ) {
        // Every visual is set on each bind because recycled holders keep what the previous item
        // left.
        val item = displayList[position]

        /**
         * Finds selection position.
         */
        val selectionIndex = mediaList
            .indexOfFirst {
                it.id == item.id
            }

        // With selectionMode 0, nothing is highlighted, even for items present in mediaList.
        val isSelected =
            settings.selectionMode != 0 && selectionIndex != -1

        imageLoader.loadImage(item.uri, viewHolder.thumbnail)
        setHighlight(viewHolder.thumbnail, isSelected)

        // The extension is the text after the last dot of the path; a path with no dot yields the
        // whole path.
        val itemFormat: String = item.path.substring(item.path.lastIndexOf(".") + 1, item.path.length)

        // The match ignores case, so "GIF" counts.
        val itemIsGif: Boolean = itemFormat.equals("gif", true)
        // The checkmark and the index label are exclusive: showIndex picks which one a selected
        // item uses.
        val itemIsSelected: Boolean = isSelected && !settings.showIndex
        val itemIndexVisible: Boolean = isSelected && settings.showIndex

        viewHolder.gifBadge.visibility =
            if (itemIsGif) View.VISIBLE else View.GONE

        viewHolder.checkmark.visibility =
            if (itemIsSelected) View.VISIBLE else View.GONE

        viewHolder.indexLabel.visibility =
            if (itemIndexVisible) View.VISIBLE else View.GONE

        /**
         * Shows duration only for media type 2.
         */
        viewHolder.durationLabel.visibility =
            if (item.mediaType == 2) {
                View.VISIBLE
            } else {
                View.GONE
            }

        /**
         * Formats the duration as [h:]mm:ss.
         */
        val duration =
            item.durationMs

        // The duration is split into whole hours, then leftover minutes, then leftover seconds,
        // dropping milliseconds. For example, 3,725,000 ms gives 1 h, 2 min, 5 s, shown as
        // "1:02:05", and 65,000 ms gives "01:05". The text is built even when the label is hidden.
        val hours =
            TimeUnit.MILLISECONDS.toHours(duration)

        val minutes =
            TimeUnit.MILLISECONDS.toMinutes(
                duration -
                        TimeUnit.HOURS.toMillis(hours)
            )

        val seconds =
            TimeUnit.MILLISECONDS.toSeconds(
                duration -
                        TimeUnit.HOURS.toMillis(hours) -
                        TimeUnit.MINUTES.toMillis(minutes)
            )

        val timeBuilder = StringBuilder()

        // Hours get no padding and appear only when at least one.
        if (hours > 0) {

            timeBuilder.append(hours)
                .append(":")
        }

        if (minutes < 10) {
            timeBuilder.append('0')
        }
        timeBuilder.append(minutes)
            .append(":")

        if (seconds < 10) {
            timeBuilder.append('0')
        }
        timeBuilder.append(seconds)

        viewHolder.durationLabel.text =
            timeBuilder.toString()

        // This relies on the visibility set above, so the number is written only in index mode for
        // a selected item.
        if (viewHolder.indexLabel.visibility == View.VISIBLE) {
            viewHolder.indexLabel.text = (selectionIndex + 1).toString()
        }

        // The position passed is the one at bind time, not read again at click.
        viewHolder.itemView.setOnClickListener {
            callbacks.onClick(item, position)
        }
    }

    /**
     * Sets selection overlay color.
     */
    fun setHighlight(view: ImageView, isSelected: Boolean) {
        // A new overlay drawable is made on each selection, and null removes it.
        view.foreground = if (isSelected) {
            ColorDrawable(ColorResolver.getColor(context, R.color.overlay))
        } else {
            null
        }
    }

    /**
     * The grid size follows displayList, not mediaList.
     */
    override fun getItemCount() = displayList.size
}
