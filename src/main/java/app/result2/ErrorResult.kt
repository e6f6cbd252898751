package app.result2

data class ErrorResult @JvmOverloads constructor(val errMessage:String,val apiErrorMessage:String="") : Result2() {

    /** The server's error code (errorcode / messageCode / SCMReasonCode of the body), "" when it gave none. */
    var errorCode: String = ""

    /**
     * The text shows both messages, even when apiErrorMessage keeps its empty default.
     */
    override fun toString(): String {
        return "Error(errMessage=$errMessage, apiErrorMessage=$apiErrorMessage)"
    }
}
