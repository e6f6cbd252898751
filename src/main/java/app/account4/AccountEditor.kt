package app.account4

/** A screen that edits an account's address: its presenter takes the chosen address and the text typed for it. */
interface AccountEditor {
    val presenter: Presenter

    fun interface Presenter {
        fun updateAddress(address: Any?, enteredText: String)
    }
}
