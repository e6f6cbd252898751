package listener

import app.result2.Result2

/**
 * Receives the parsed result of a tagged request (ApiCallback calls it on the main thread).
 */
interface ResponseListener {
    fun onMessageEvent(requestType: String?, result: Result2?)
}
