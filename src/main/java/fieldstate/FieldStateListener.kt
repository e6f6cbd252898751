package fieldstate

/** Told when a field's picker sheet changed state (it closed). */
interface FieldStateListener {
    fun onStateChanged()
}
