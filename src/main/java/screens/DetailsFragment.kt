package screens

import kotlin.jvm.internal.Ref

/** A screen that shows a failed download's message (SwitchRunnable kind 2). */
interface DetailsFragment {
    fun showDownloadError(errorMessage: Ref.ObjectRef<String>)

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun showErrorDialog(fragment: DetailsFragment, message: Ref.ObjectRef<*>) =
            fragment.showDownloadError(message as Ref.ObjectRef<String>)
    }
}
