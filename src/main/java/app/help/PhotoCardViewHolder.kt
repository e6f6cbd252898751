/*
 * Holds one banner card for a RecyclerView. The constructor inflates layout_image_banner into the
 * parent without attaching it. It then looks up the image, title and description views and wraps
 * them, with the root card, in a DialogBuilder kept in binding.
 */
package app.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.DialogBuilder
import app.views.ViewFinder
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scmimageloadinglib.view.SCMImageView

class PhotoCardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_image_banner, parent, false),
) {
    /**
     * The property initialiser runs after the superclass constructor, so itemView is already set.
     */
    val binding: DialogBuilder = bindViews()

    /**
     * Views are looked up in the order image, title, description, and the first missing one throws
     * NullPointerException naming its resource. A layout root that is not a MaterialCardView
     * throws ClassCastException.
     */
    private fun bindViews(): DialogBuilder {
        val view: View = itemView
        val id = R.id.ivImage
        (ViewFinder.findChildViewById(view, id) as SCMImageView?)?.let { ivImage ->
            val id2 = R.id.tvTitle
            (ViewFinder.findChildViewById(view, id2) as SCMTextView?)?.let { tvTitle ->
                val id3 = R.id.tvDescription
                (ViewFinder.findChildViewById(view, id3) as SCMTextView?)?.let { tvDescription ->
                    return DialogBuilder(
                        view as MaterialCardView,
                        ivImage,
                        tvTitle,
                        tvDescription,
                    )
                }?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id3)}")
            } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id2)}")
        } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
    }
}
