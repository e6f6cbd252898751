package payments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.URL

class BrowserSwitchRequest {
    /**
     * The target: a [Uri] for a browser switch, or a web url / local file path string for the viewer.
     */
    var url: Comparable<*>? = null

    /**
     * Request code; for the viewer -1 means no data, 1 a web url, 2 a local file, 4 a base64 url.
     */
    var requestCode = 0

    /**
     * Request metadata as a JSON object, or the context used to launch the viewer.
     */
    var metadata: Any? = null

    /**
     * The return url scheme; the viewer uses it as its title.
     */
    var returnUrlScheme: String? = null
    var shouldNotify = false

    constructor(requestCode: Int, url: Uri?, metadata: JSONObject?, returnUrlScheme: String?, shouldNotify: Boolean) {
        this.url = url
        this.requestCode = requestCode
        this.metadata = metadata
        this.returnUrlScheme = returnUrlScheme
        this.shouldNotify = shouldNotify
    }

    /**
     * Viewer request with no data yet. Code -1 makes start only show a toast until a code and url
     * are set.
     */
    constructor(context: Context) {
        metadata = context
        requestCode = -1
        returnUrlScheme = ""
        url = ""
    }

    constructor() {}

    /**
     * Validates by code before launching: 2 needs an existing file, and 1 or 4 must parse as URL
     * and URI. Any other code launches unchecked.
     */
    fun start() {
        val context = metadata as Context
        when (requestCode) {
            -1 -> {
                Toast.makeText(context, "Please provide data using any of method: fromWebUrl, fromLocalFileURI, fromBase64String or fromBase64Url", Toast.LENGTH_LONG).show()
                return
            }

            2 -> {
                if (!File(url as String).exists()) { // The file is not accessible
                    Toast.makeText(context, "Please provide valid file.", Toast.LENGTH_LONG).show()
                    return
                }
            }

            1, 4 -> {
                val uri = (url as String)
                try {
                    URL(uri).toURI()
                } catch (e: Exception) { // The url is not valid
                    Toast.makeText(context, "Please provide valid url.", Toast.LENGTH_LONG).show()
                    return
                }
            }
        }
        val pdfViewerIntent = Intent(context, PDFViewerActivity::class.java)
        pdfViewerIntent.putExtra("com.pelnelio.scm.TITLE", returnUrlScheme)
        pdfViewerIntent.putExtra("com.pelnelio.scm.DATA_TYPE", requestCode)
        pdfViewerIntent.putExtra("com.pelnelio.scm.DATA", (url as String?))
        // shouldNotify doubles as the viewer's screenshot-disabled flag.
        pdfViewerIntent.putExtra("com.pelnelio.scm.SCREENSHOT_DISABLED", shouldNotify)
        // NEW_TASK lets a non-Activity context start the viewer.
        pdfViewerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(pdfViewerIntent)
    }

    @Throws(JSONException::class)
    fun toJson(): String {
        val json = JSONObject()
        json.put("requestCode", requestCode)
        json.put("url", (url as Uri).toString())
        json.put("returnUrlScheme", returnUrlScheme)
        json.put("shouldNotify", shouldNotify)
        val metadata = this.metadata as JSONObject?
        if (metadata != null) {
            json.put("metadata", metadata)
        }
        // metadata is left out when null, and fromJson treats it as optional.
        return json.toString()
    }


    companion object {
        // Recreates a request from its JSON form
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(requestJson: String): BrowserSwitchRequest {
            val requestCodeJso = JSONObject(requestJson)
            val requestCode = requestCodeJso.getInt("requestCode")
            val urlString = requestCodeJso.getString("url")
            val urlScheme = requestCodeJso.getString("returnUrlScheme")
            val metadata = requestCodeJso.optJSONObject("metadata")
            // A missing shouldNotify defaults to true. requestCode, url and returnUrlScheme are
            // required, and their absence throws JSONException.
            val shouldNotify = requestCodeJso.optBoolean("shouldNotify", true)
            return BrowserSwitchRequest(requestCode, Uri.parse(urlString), metadata, urlScheme, shouldNotify)
        }
    }
}
