package inputs

/** An input whose text is normalised as it is typed: [pendingValue] waits to be applied, setValue stores a value. */
interface FormattedInputView {
    var pendingValue: String?
    fun setValue(previous: String?, value: String)
}
