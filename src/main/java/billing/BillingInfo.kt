package billing

/** A suggestion source that can stop answering while the program writes a picked suggestion into its field. */
interface BillingInfo {
    fun setListening(listening: Boolean)
}
