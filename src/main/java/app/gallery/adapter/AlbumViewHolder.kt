/*
 * Holds the cover image, title and count views of one album card, looked up once by id. The !!
 * makes construction throw NullPointerException if the inflated layout lacks any of them.
 */
package app.gallery.adapter

import com.pelnelio.scm.R

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder for album cards.
 *
 * Stores references to album-related views.
 */
class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val thumbnail: ImageView =
        view.findViewById<ImageView>(R.id.cover)!!

    val title: TextView =
        view.findViewById<TextView>(R.id.title)!!

    val countLabel: TextView =
        view.findViewById<TextView>(R.id.number)!!
}
