/*
 * Downloads data off the main thread. On success it asks the user where to save the file through a
 * create-document intent, and on failure it shows an error alert. The owning fragment's state and
 * result launcher carry the outcome forward. The passed scope is cancelled once either branch
 * finishes.
 */
package app.account4

import android.content.Intent
import androidx.core.content.FileProvider
import app.remote2.ApiUrlsHolder
import app.util.AppUtils
import app.util.FileUtils
import app.util.UiHelper
import greenbutton.GreenButtonDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

suspend fun downloadData(owner: AccountInfoFragment, scope: CoroutineScope, data: JSONObject) {
    val result: Pair<String?, String?>
    owner.hideKeyboard()
    // The pair is read as a file path in the first slot on success, or as error data in the second
    // slot otherwise.
    result = withContext(Dispatchers.IO) { GreenButtonDownloader.downloadData(owner.requireContext(), ApiUrlsHolder.greenButton, data, "SCM_Retail_GreenButton") }
    owner.dismissDialog()
    val filePath = result.first
    val errorData = result.second
    if (filePath != null) {
        owner.openInfoPage("Green Button Download My Data", 1, "Download data is successful")
        owner.lastAction = filePath
        val file = File(filePath)
        val uriForFile = FileProvider.getUriForFile(owner.requireContext(), FileUtils.fileProviderAuthority, file)
        val displayName = FileUtils.getDisplayName(owner.requireContext(), uriForFile)
        val importExportIntent = Intent("android.intent.action.CREATE_DOCUMENT")
        importExportIntent.addCategory("android.intent.category.OPENABLE")
        importExportIntent.setType("text/xml")
        importExportIntent.putExtra("android.intent.extra.TITLE", displayName)
        owner.resultLauncher.launch(importExportIntent)
    } else {
        owner.openInfoPage("failure to Download data", 0, "Download data is failed")
        // The lambda given to resolveErrorMessage is SettingsProviderLambda kind 1, which supplies
        // the download error text.
        val message = AppUtils.resolveErrorMessage(errorData, SettingsProviderLambda(owner, 1))
        UiHelper.showAlertDialog(message, owner.requireActivity())
    }
    // A cancelled scope cannot launch new coroutines, so each download needs a fresh scope.
    scope.cancel()
}
