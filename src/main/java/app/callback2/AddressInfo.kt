package app.callback2

/**
 * Told the outcome of a form check (app.binding.DialogBuilder): applyUpdates gets the checked values
 * when every field passes, onItemsLoaded the errors otherwise. It is the validator's
 * app.callback3.ClickListener under the names the profile and property forms implement.
 */
interface AddressInfo : app.callback3.ClickListener {
    fun applyUpdates(list: ArrayList<Any?>)
    fun onItemsLoaded(list: ArrayList<Any?>)

    override fun onItemsChanged(arrayList: ArrayList<*>) = applyUpdates(ArrayList(arrayList))
    override fun onItemsAdded(arrayList: ArrayList<*>) = onItemsLoaded(ArrayList(arrayList))
}
