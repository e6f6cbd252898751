/*
 * Reports a failed download by posting an error resource to the status event of the view model
 * held in the handler's payload, from an IO coroutine on the given scope; FileDownloader uses it
 * on each failure path.
 */
package app.download

import app.binding.ActionHandler
import app.error2.ApiErrorDetails
import app.filedownload.FileDownloadViewModel
import app.result.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FailureDispatcher(
    private val callback: ActionHandler,
    private val error: Exception
) {

    /** The form a coroutine launch builds it in: [completion] (the coroutine's continuation) is not kept. */
    constructor(callback: ActionHandler, error: Exception, completion: Any?) : this(callback, error)

    fun dispatch(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            // A null payload makes the safe call skip posting, so the failure is then not
            // reported.
            val callbackViewModel = callback.payload as FileDownloadViewModel?
            callbackViewModel?.statusEvent?.postValue(
                Resource(ApiErrorDetails(101, "", "File download failed"))
            )
        }
    }
}
