/*
 * Adapter row pairing a ReviewItem with an optional edit listener; data-class equality compares
 * both.
 */
package adapter.delegates

import android.view.View
import adapter.AdapterItem
import review.ReviewItem

data class EditableModuleData(
        val reviewItem: ReviewItem,
        val onEditClick: View.OnClickListener?
) : AdapterItem {
    override fun toString() = "ModuleData(reviewItem=$reviewItem, onEditClick=$onEditClick)"
}
