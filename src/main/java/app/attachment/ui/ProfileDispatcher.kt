package app.attachment.ui

import app.account4.AddressFragment

/**
 * A screen's helper that holds [target] for it: kind 5 is the address form's check result (once
 * every field passes, AddressFragment submits the address); other screens keep a value in it (a
 * profile map, a row's presenter).
 */
class ProfileDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : app.callback3.ClickListener {

    override fun onItemsChanged(arrayList: ArrayList<*>) {
        if (kind == 5) (target as AddressFragment).submitAddress()
    }

    /** The failed fields already show their errors (the validator sets them). */
    override fun onItemsAdded(arrayList: ArrayList<*>) {}
}
