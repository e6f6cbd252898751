package app.delegate

import app.font.FormField
import app.menu2.ItemPopup
import paymentmethod.BillingAddressFragment

/*
 * Members TaggedDelegate's branches call, under the names they call them.
 */

/** The address form's fields under the names the place filler uses. */
val BillingAddressFragment.addressField: FormField? get() = addressLineField
val BillingAddressFragment.zipField: FormField? get() = zipCodeField

/** Shows [text] in a field. */
fun FormField.setDisplayText(text: CharSequence?) = setDisplayedText(text?.toString())

/** A dropdown holder's popup (the holder is the popup), and whether it shows. */
val ItemPopup.c: ItemPopup get() = this
fun ItemPopup.isShowing(): Boolean = isPopupShowing()

/** Adds a decoration to the list (RecyclerView.addItemDecoration, the name the list setup calls). */
fun androidx.recyclerview.widget.RecyclerView.i(decoration: androidx.recyclerview.widget.RecyclerView.ItemDecoration) =
    addItemDecoration(decoration)
