/*
 * Builds a JSON request that describes the fragment's current usage chart, POSTs it to an export
 * endpoint and streams the response body into a local .csv or .xlsx file. After that, the main
 * thread checks the response code and passes the file to a share action. The connection is held in
 * a shared reference so that the main-thread checker and the finally block both use the same
 * instance. The request body must be fully written before the response stream is read, and every
 * failure shows the same alert.
 */
package app.chart

import com.pelnelio.scm.R

import network.ServerOverride
import app.context.CommonUtils
import app.remote2.ApiEndpoint
import text.StringUtils
import app.util.AppUtils
import app.util.FileUtils
import app.util.FormDataUtils
import app.util.UiHelper
import app.util.formatDate
import java.io.BufferedInputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Downloads the usage chart data for the given date range into a CSV or Excel file.
 * Failures are reported to the user on the main thread.
 */
internal class ExportUsageDataLambda(
    private val fragment: UsageOverviewFragment,
    private val isCsv: Boolean,
    private val dateRange: Pair<Date, Date>
) {

    /**
     * File and network I/O run in whatever context invoke is called from. Each UI step is posted
     * to Dispatchers.Main through the given scope, so it runs separately from the blocking work
     * here.
     */
    suspend fun invoke(scope: CoroutineScope) {
        // Declared outside the try block so that finally can close the stream even when a later
        // step throws.
        var fileOutputStream: FileOutputStream? = null
        // Stays null if a failure happens before openConnection, and in that case finally skips
        // disconnect.
        val connectionRef = Ref.ObjectRef<HttpURLConnection?>()
        try {
            val extension = if (this.isCsv) ".csv" else ".xlsx"
            val prefix = this.fragment.getCombinedString(R.string.TE_UTILITY_NAME_CONTENT, R.string.PW_UTILITY_NAME_CONTENT) + "_"
            val appContext = CommonUtils.getAppContext()
            // Uses the app cache directory when no user data directory is returned.
            val dir = FileUtils.getUserDataDir(appContext) 
                ?: CommonUtils.getAppContext().cacheDir
            // The name is prefix + sanitized account number + extension, so a CSV for account 123
            // ends in "_123.csv". Each export for the same account reuses one path.
            val filePath = File(dir, prefix + AppUtils.sanitize(FormDataUtils.getCurrentAccount()?.getServiceAccountNumber()) + extension).absolutePath
            val serviceType = this.fragment.serviceType
            
            // Determine UOM based on service type
            val uom = if (serviceType == 1) {
                // Service type 1 sends "kWh,KW" when generation is enabled. Types 2 and 3 send CF,
                // and every other type sends kWh.
                if (this.fragment.isGenerationEnabled()) "kWh,KW" else "kWh"
            } else if (serviceType == 2 || serviceType == 3) {
                "CF"
            } else {
                "kWh"
            }
            
            val csvFile = File(filePath)
            // Opening the stream creates or truncates the file before the request is sent, so a
            // failed download leaves an empty or partial file.
            fileOutputStream = FileOutputStream(csvFile)
            val account = FormDataUtils.getCurrentAccount()
            val jsonObject = JSONObject()
            val chartConfig = this.fragment.getUsageConfig()
            
            // Determine display unit
            val displayUnit = if (chartConfig.getUnit() == 1) "kWh" 
                else if (chartConfig.getUnit() == 2) "Gallon"
                else if (chartConfig.getUnit() == 3) "CF"
                else "kWh"
            
            jsonObject.put("accountNumber", AppUtils.sanitize(account?.getServiceAccountNumber()))
            
            // Handle meter number
            val selectedMeter = this.fragment.selectedMeter
            var meterNumber: String? = AppUtils.sanitize(selectedMeter?.getMeterNumber())
            val allMetersText = this.fragment.getCombinedString(R.string.PW_USAGE_ALL_METERS_CAPS, R.string.TE_USAGE_ALL_METERS_CAPS)
            // A selected label that contains the "all meters" text clears the meter number, so the
            // request sends an empty string instead.
            if (StringUtils.containsIgnoreCase(meterNumber, allMetersText, true)) {
                meterNumber = null
            }
            jsonObject.put("meterNumber", if (meterNumber != null) meterNumber else "")
            
            // Handle date range and periodicity
            val periodicity = chartConfig.getChartConfig().getPeriodicity()
            // Monthly periodicity sends dates only, while any other periodicity sends full
            // date-time values.
            if (periodicity == "M") {
                jsonObject.put("from", formatDate(this.dateRange.first, "yyyy-MM-dd", false))
                jsonObject.put("to", formatDate(this.dateRange.second, "yyyy-MM-dd", false))
            } else {
                jsonObject.put("from", formatDate(this.dateRange.first, "yyyy-MM-dd'T'HH:mm:ss", false))
                jsonObject.put("to", formatDate(this.dateRange.second, "yyyy-MM-dd'T'HH:mm:ss", false))
            }
            
            // The raw periodicity letter drives the branching in this method, but the server
            // receives the code returned by getPeriodCode.
            jsonObject.put("periodicity", UsageOverviewFragment.getPeriodCode(periodicity))
            jsonObject.put("uom", uom)
            
            // Map service type to string
            val serviceTypeStr = if (serviceType == 2) "Water" 
                else if (serviceType == 3) "Gas"
                else if (serviceType == 4) "Generation"
                else "Electricity"
            jsonObject.put("serviceType", serviceTypeStr)
            
            jsonObject.put("decimalPlaces", 2)
            jsonObject.put("isNetUsage", chartConfig.getChartConfig().isNetUsage())
            jsonObject.put("displayUnit", displayUnit)
            jsonObject.put("isWheatherOverlay", chartConfig.getChartConfig().isWeatherOverlay())
            jsonObject.put("weatherType", if (periodicity == "M") periodicity else "M")
            
            if (periodicity == "M") {
                // The duration key is present only for monthly periodicity.
                jsonObject.put("duration", "monthly")
            }
            
            jsonObject.put("temperatureUnit", "Fahrenheit")
            jsonObject.put("currency", FormDataUtils.getCurrencySymbol())
            jsonObject.put("cityName", AppUtils.sanitize(account?.getCity()))
            jsonObject.put("cityName", AppUtils.sanitize(account?.getCity()))
            jsonObject.put("stateName", AppUtils.sanitize(account?.getState()))
            jsonObject.put("countryName", AppUtils.sanitize(account?.getCountry()))
            jsonObject.put("zipCode", AppUtils.sanitize(account?.getZipCode()))
            // Tells the server which format to produce; the returned bytes are written to the file
            // unchanged.
            jsonObject.put("isCsv", this.isCsv)
            jsonObject.put("decimalPlaces", 2)
            
            // Make HTTP request
            val apiUrl = if (periodicity == "M") ApiEndpoint.getMonthlyUrl() else ApiEndpoint.getDefaultUrl()
            val url = java.net.URL(ServerOverride.rewrite(apiUrl))
            val connection = url.openConnection() as HttpURLConnection
            connectionRef.element = connection
            connection.requestMethod = "POST"
            // Headers are applied before outputStream is requested, because HttpURLConnection
            // rejects header changes once it is connected.
            FormDataUtils.applyRequestHeaders(connection)
            
            val outputStream = connection.outputStream
            val bufferedWriter = BufferedWriter(OutputStreamWriter(outputStream, "UTF-8"))
            // The body is encoded as UTF-8, and both streams are closed before the response is
            // read.
            bufferedWriter.write(jsonObject.toString())
            bufferedWriter.flush()
            bufferedWriter.close()
            outputStream.close()
            
            // Download response
            val buffer = ByteArray(1024)
            // Copies the body in 1024-byte chunks until read stops returning a positive count. An
            // error response makes inputStream throw an IOException, which is handled below.
            val inputStream = BufferedInputStream(connection.inputStream)
            var bytesRead = inputStream.read(buffer)
            while (bytesRead > 0) {
                fileOutputStream.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }
            
            scope.launch(Dispatchers.Main) {
                ResponseCodeChecker(connectionRef).check()
            }
            
            // Closing here, before the share is posted, means the shared file is complete.
            connection.disconnect()
            fileOutputStream.close()
            
            scope.launch(Dispatchers.Main) {
                ShareReportAction(fragment, isCsv, csvFile).perform()
            }
            
        } catch (e: MalformedURLException) {
            // The MalformedURLException and IOException handlers post identical UI: they reset the
            // title and analytics key, close the menu and show the failure alert.
            scope.launch(Dispatchers.Main) {
                val screenName = if (isCsv) "{UtilityType}-Download CSV" else "{UtilityType}-Download Excel"
                val analyticsKey = if (isCsv) "Clicked on {UtilityType}-Download CSV" else "Clicked on {UtilityType}-Download Excel"
                fragment.showTitle(screenName, 0, analyticsKey)
                fragment.closeMenu()
                UiHelper.showAlertDialog(fragment.getCombinedString(R.string.File_Failed_title_ttl, R.string.pw_File_Failed_title_ttl), fragment.requireActivity())
            }
            AppUtils.sanitize(e.localizedMessage)
        } catch (e: IOException) {
            scope.launch(Dispatchers.Main) {
                val screenName = if (isCsv) "{UtilityType}-Download CSV" else "{UtilityType}-Download Excel"
                val analyticsKey = if (isCsv) "Clicked on {UtilityType}-Download CSV" else "Clicked on {UtilityType}-Download Excel"
                fragment.showTitle(screenName, 0, analyticsKey)
                fragment.closeMenu()
                UiHelper.showAlertDialog(fragment.getCombinedString(R.string.File_Failed_title_ttl, R.string.pw_File_Failed_title_ttl), fragment.requireActivity())
            }
            AppUtils.sanitize(e.localizedMessage)
        } finally {
            // Runs on every path. After success, the stream and connection were already closed
            // above, and repeating close on a FileOutputStream has no effect.
            fileOutputStream?.close()
            connectionRef.element?.disconnect()
        }
    }
}
