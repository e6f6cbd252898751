/*
 * Turns a Base64 document response into a PDF file in app storage and reports the outcome to
 * observers through LiveData. Request results reach handleResponse by tag, and a successful
 * TAG_BASE64_DATA result goes to saveBase64File under defaultFileName, so that name must be set
 * before the response arrives. saveBase64File decodes and writes on the IO dispatcher, then
 * switches to Main to set successEvent or errorEvent. downloadFile fetches nothing itself: it
 * checks its arguments and passes them on through the same events.
 */
package app.filedownload

import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.error2.ApiErrorDetails
import app.download.LazyParserHolder
import app.pdf.RemotePDFData
import com.pelnelio.scm.application.GlobalAccess
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileDownloadViewModel : BaseViewModel() {

    /**
     * Carries RemotePDFData: an empty url with a local path after a Base64 save, or the given url
     * and path from downloadFile.
     */
    val successEvent = MutableLiveData<Resource<Any>>()
    val statusEvent = MutableLiveData<Resource<Any>>()
    /** Failures of a download or save, the ApiErrorDetails as the resource's data. */
    val errorEvent = MutableLiveData<Resource<ApiErrorDetails>>()
    /** Bytes read so far and the total (-1 when unknown) of a running download. */
    val progressEvent = MutableLiveData<Resource<Pair<Int, Int>>>()
    /**
     * File name with extension for the file written from a TAG_BASE64_DATA response.
     */
    var defaultFileName: String = ""
    /** The request client of the Base64 document requests (TAG_BASE64_DATA). */
    val repository by lazy { LazyParserHolder(this) }

    /**
     * A success under any tag other than TAG_BASE64_DATA is reported as error 101.
     */
    override fun handleResponse(tag: String?, result: Result2) {
        when (result) {
            is SuccessResult -> {
                when (tag) {
                    "TAG_BASE64_DATA" -> {
                        // The data of this response is cast to String, the Base64 text of the
                        // document.
                        saveBase64File(result.data as String, defaultFileName)
                    }

                    else -> {
                        errorEvent.value =
                            Resource(ApiErrorDetails(101, "", "File download failed"))
                    }
                }
            }

            is ErrorResult -> {
                // Code 106 is not shown through errorEvent; it sends event 14 on EventBus instead.
                if (result.code == 106) {
                    EventBus.sendEvent(14)
                } else {
                    val message = result.errMessage
                    // The request tag is kept in the details so observers can tell which request
                    // failed.
                    errorEvent.value = Resource(ApiErrorDetails(result.code, tag, message))
                }
            }
        }
    }

    fun saveBase64File(base64String: String, fileNameWithExt: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val decodedString = Base64.decode(base64String, Base64.DEFAULT)
            // The decoded data must start with the PDF header "%PDF-1."
            val isPdf = decodedString != null && decodedString.size > 6 &&
                    decodedString[0] == 0x25.toByte() && // '%'
                    decodedString[1] == 0x50.toByte() && // 'P'
                    decodedString[2] == 0x44.toByte() && // 'D'
                    decodedString[3] == 0x46.toByte() && // 'F'
                    decodedString[4] == 0x2D.toByte() && // '-'
                    decodedString[5] == 0x31.toByte() && // '1'
                    decodedString[6] == 0x2E.toByte()    // '.'

            // For example, decoded data of only six bytes fails the header check, posts error 104
            // and returns before any file is written.
            if (!isPdf) {
                // LiveData.value may only be set on the main thread, hence the switch from IO.
                launch(Dispatchers.Main) {
                    errorEvent.value =
                        Resource(ApiErrorDetails(104, "", "File is not valid"))
                }

                return@launch
            }

            // Stays empty unless the write succeeds; the final block treats empty as failure.
            var filePath = ""

            // To save the file in local app storage
            if (AppUtils.isNotEmpty(base64String)) {
                val fileProviderAuthority = FileUtils.fileProviderAuthority
                // Use FileUtils to retrieve the user data directory
                val file = FileUtils.getUserDataDir(GlobalAccess.appContext) ?: GlobalAccess.appContext.cacheDir
                val destinationFile = File(file, fileNameWithExt)
                try {
                    // An existing file of the same name is overwritten.
                    FileOutputStream(destinationFile).use { fileOutputStream ->
                        fileOutputStream.write(Base64.decode(base64String, Base64.DEFAULT))
                    }
                    filePath = destinationFile.absolutePath
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }

            launch(Dispatchers.Main) {
                if (AppUtils.isNotEmpty(filePath)) {
                    successEvent.value = Resource(data = RemotePDFData("", filePath))
                } else {
                    errorEvent.value =
                        Resource(ApiErrorDetails(101, "", "File download failed"))
                }
            }
        }
    }
    /**
     * Sets successEvent only when both url and path are non-empty; otherwise posts error 101.
     */
    fun downloadFile(url: String, destinationPath: String) {
        if (AppUtils.isNotEmpty(url) && AppUtils.isNotEmpty(destinationPath)) {
            successEvent.value = Resource(data = RemotePDFData(url, destinationPath))
        } else {
            errorEvent.value =
                Resource(ApiErrorDetails(101, "", "File download failed"))
        }
    }
}
