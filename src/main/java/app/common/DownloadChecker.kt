/*
 * Asks a PermissionRequester about the files a subclass lists, and takes the outcome through
 * StateToggleListener, which sets both finished and result.
 */
package app.common

import android.content.Context

import app.shared.PermissionRequester

import java.util.ArrayList

import kotlin.jvm.internal.Ref

abstract class DownloadChecker {
    var result = false

    abstract fun getFiles(): ArrayList<*>

    fun isDownloaded(context: Context): Boolean {
        val finished = Ref.BooleanRef()
        val requester = PermissionRequester(context)
        requester.callback = StateToggleListener(this, finished)
        requester.request(getFiles())
        return finished.element
    }
}
