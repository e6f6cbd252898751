package app.result2

data class ErrorResult @JvmOverloads constructor(val errMessage:String,val apiErrorMessage:String="") : Result2() {

    /**
     * The text shows both messages, even when apiErrorMessage keeps its empty default.
     */
    override fun toString(): String {
        return "Error(errMessage=$errMessage, apiErrorMessage=$apiErrorMessage)"
    }
}
