/*
 * Adapter row data pairing a ReviewItem with a flag about whether its icon takes the button color.
 */
package app.module.adapter

import adapter.AdapterItem
import review.ReviewItem

data class ReviewModuleData(
    val reviewItem: ReviewItem,
    val iconColorAsButtonColor: Boolean
) : AdapterItem {

    override fun toString(): String =
        "ModuleData(reviewItem=$reviewItem, iconColorAsButtonColor=$iconColorAsButtonColor)"
}
