package app.gallery.adapter

import com.pelnelio.scm.R

import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.forms.ChipViewHolder
import callback.AlbumCallbacks
import model.AlbumItem

/**
 * RecyclerView adapter for albums.
 *
 * This adapter displays albums of media items.
 *
 * Inheriting [InflatingAdapter] provides this adapter with
 * a reusable inflater instance.
 */
class AlbumAdapter(
    context: FragmentActivity,
    val callbacks: AlbumCallbacks,
) : InflatingAdapter(context) {

    /*
     * Loads album cover images.
     */
    val imageLoader = ChipViewHolder()

    /*
     * Album list displayed by the adapter.
     */
    val albums = ArrayList<AlbumItem>()

    /**
     * Returns total albums.
     */
    override fun getItemCount() = albums.size

    /**
     * Creates album card.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Passing the parent with attachToRoot false keeps its layout params while leaving
        // attachment to RecyclerView.
        val view = inflater.inflate(
            R.layout.album_item,
            parent,
            false
        )

        return AlbumViewHolder(view)
    }

    /**
     * Binds album data.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {

        // Only AlbumViewHolder is ever created here, so the cast holds while there is a single
        // view type.
        val viewHolder = holder as AlbumViewHolder
        val album = albums[position]

        val cameras: Int = album.items.count()
        // Takes the first item as the cover, so an album with no items throws here; albums must be
        // non-empty.
        val thumbnail = album.items[0].uri

        imageLoader.loadImage(thumbnail, viewHolder.thumbnail)
        viewHolder.title.text = album.title
        // Shows the item count of the album, e.g. an album of 7 items shows "7".
        viewHolder.countLabel.text = "$cameras"


        // The listener is replaced on every bind so a recycled card always reports its current
        // album.
        viewHolder.itemView.setOnClickListener {
            callbacks.onClick(album)
        }
    }
}
