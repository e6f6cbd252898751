package app.account.password

import android.widget.TextView
import app.model.Category

/**
 * Taps on My Profile's marketing category cards.
 */
interface CardViewClickListener {
    fun onCardItemClick(categoryItem: Category?)

    /** A card was tapped: the categories' editor opens. */
    fun onCheckChangedListner(cardView: TextView?)
}
