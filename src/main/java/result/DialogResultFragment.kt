package result

/** A screen whose failed request's alert retries through [onDialogResult] (the request of that tag again). */
interface DialogResultFragment {
    fun onDialogResult(tag: String)

    companion object {
        @JvmStatic
        fun handleDialogResult(fragment: DialogResultFragment, tag: String) = fragment.onDialogResult(tag)
    }
}
