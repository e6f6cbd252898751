package app.download

import android.os.Handler
import android.os.Looper
import app.account.password.MyProfileFragment
import greenbutton.GreenButtonDownloader
import network.ServerOverride
import org.json.JSONObject
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Downloads the user's data (a POST of [params] to [url]) on its own thread into [fileName], then,
 * back on the main thread, offers the file for sharing, or shows the server's message kept in
 * [errorMessage].
 */
class ProfileDataDownloader(
    private val fileName: String,
    private val url: String,
    private val params: Map<String, String>,
    private val fragment: MyProfileFragment,
    private val errorMessage: Ref.ObjectRef<String>
) : Runnable {

    override fun run() {
        val context = fragment.context?.applicationContext ?: return
        val (path, message) = GreenButtonDownloader.downloadData(context, ServerOverride.rewrite(url), JSONObject(params), fileName)
        Handler(Looper.getMainLooper()).post {
            if (!fragment.isAdded) return@post
            fragment.dismissProgress()
            if (path != null) {
                fragment.shareFile(File(path), fileName)
            } else {
                errorMessage.element = message
                MyProfileFragment.showDownloadError(fragment, errorMessage)
            }
        }
    }
}
