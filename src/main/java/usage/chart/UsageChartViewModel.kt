/*
 * Fetches usage, comparison, projection and related chart data for an account and keeps each kind
 * of result in its own F_2 field, wrapped in Resource. The load methods build a parameter map from
 * the current account and their arguments, then send it with a string tag through
 * ApiClient.sendPost. handleResponse takes a tag and a result and uses the tag to pick the target
 * field, so the tags the loaders send are the same strings its branches match. Failures of any tag
 * go to the inherited errorLiveData instead of a per-request field.
 */
package usage.chart

import androidx.lifecycle.F_2
import app.remote2.ApiUrlsHolder
import app.remote2.UsageRequester
import app.usage.BillingPeriodLabel
import app.usage.CompareChartData as CompareDataSet
import app.usage.CompareGraphDataSet
import app.usage.BudgetBilling as ProjectedUsageData
import app.usage.UsageChartData as UsageDataSet
import app.usage.UsageRecord as UsageGraphData
import com.pelnelio.scm.module.usage.model.UsageMeterData
import app.usage.UsageRate as UsageRatesData
import app.usage.MeterReading as WeatherData
import app.base.BaseViewModel
import app.result.Resource
import app.result2.Result2 as ApiResult
import app.result2.ErrorResult
import app.result2.SuccessResult
import app.error2.ApiErrorDetails
import net.ApiClient
import app.util4.StringResolver
import app.util.AppUtils
import app.util.SupportLinks

class UsageChartViewModel : BaseViewModel() {
    /**
     * Built on first access with this view model passed to UsageRequester; Kotlin's lazy is
     * synchronized by default, so concurrent first reads still create one instance.
     */
    val api: UsageRequester by lazy { UsageRequester(this) }
    /**
     * Returns the same lazily built instance as api, so reading either property never creates a
     * second requester.
     */
    val repository: UsageRequester get() = api

    /**
     * Each field below receives only the results whose tag handleResponse routes to it.
     */
    val compareData = F_2<Resource<CompareDataSet>>()
    val usageData = F_2<Resource<UsageDataSet>>()
    val usageMeterData = F_2<Resource<ArrayList<UsageMeterData>>>()
    val usageRatesData = F_2<Resource<ArrayList<UsageRatesData>>>()
    val weatherData = F_2<Resource<ArrayList<WeatherData>>>()
    val meterType = F_2<Resource<String>>()
    val electricData = F_2<Resource<ArrayList<UsageGraphData>>>()
    val demandElectricData = F_2<Resource<ArrayList<UsageGraphData>>>()
    val netUsageData = F_2<Resource<ArrayList<UsageGraphData>>>()
    val waterMonthlyData = F_2<Resource<ArrayList<UsageGraphData>>>()
    val demandWaterData = F_2<Resource<ArrayList<UsageGraphData>>>()
    val gasData = F_2<Resource<ArrayList<UsageGraphData>>>()
    val generationData = F_2<Resource<ArrayList<UsageGraphData>>>()
    val compareElectricData = F_2<Resource<CompareGraphDataSet>>()
    val compareWaterData = F_2<Resource<CompareGraphDataSet>>()
    val compareGasData = F_2<Resource<CompareGraphDataSet>>()
    /**
     * Filled through the GET_PROJECTED_ tags; three of them are sent by the loadProjected methods
     * at the end of this class.
     */
    val projectedElectricData = F_2<Resource<ProjectedUsageData>>()
    val projectedGenerationData = F_2<Resource<ProjectedUsageData>>()
    val projectedWaterData = F_2<Resource<ProjectedUsageData>>()
    val projectedGasData = F_2<Resource<ProjectedUsageData>>()
    /**
     * Zip-level and utility-level neighbour comparisons for each commodity, each under its own
     * tag.
     */
    val compareZipElectricNeighbourData = F_2<Resource<CompareGraphDataSet>>()
    val compareUtilityElectricNeighbourData = F_2<Resource<CompareGraphDataSet>>()
    val compareZipWaterNeighbourData = F_2<Resource<CompareGraphDataSet>>()
    val compareUtilityWaterNeighbourData = F_2<Resource<CompareGraphDataSet>>()
    val compareZipGasNeighbourData = F_2<Resource<CompareGraphDataSet>>()
    val compareUtilityGasNeighbourData = F_2<Resource<CompareGraphDataSet>>()

    val greenButtonDataCount = F_2<Resource<Boolean>>()
    val greenButtonDataOnMail = F_2<Resource<String>>()
    /** The Green Button download: the file's path (or null) and the message. */
    val stateData = F_2<Resource<Pair<String?, String>>>()
    /**
     * Receives a value only when the result's data really is an Int; see the safe cast in
     * handleResponse.
     */
    val monthlyLoadFactorElectricData = F_2<Resource<Int>>()

    /**
     * Successful results are routed by tag, and a tag with no branch, including null, is dropped
     * without error. The plain as casts throw ClassCastException when data has another type; the
     * list casts check only for ArrayList, because generic element types are erased at run time.
     * Error results carry their tag into ApiErrorDetails; any other Result2 subtype is ignored.
     */
    override fun handleResponse(tag: String?, result: ApiResult) {
        if (result is SuccessResult) {
            // GET_WATER_MONTHLY and GET_WATER both feed waterMonthlyData, so observers of that
            // field cannot tell the two apart.
            when (tag) {
                "GET_USAGE" -> usageData.k(Resource(result.data as UsageDataSet))
                "GET_COMPARE" -> compareData.k(Resource(result.data as CompareDataSet))
                "GET_ELECTRIC" -> electricData.k(Resource(result.data as ArrayList<UsageGraphData>))
                "GET_DEMAND_ELECTRIC" -> demandElectricData.k(Resource(result.data as ArrayList<UsageGraphData>))
                "GET_NET_USAGE" -> netUsageData.k(Resource(result.data as ArrayList<UsageGraphData>))
                "GET_WATER_MONTHLY", "GET_WATER" -> waterMonthlyData.k(Resource(result.data as ArrayList<UsageGraphData>))
                "GET_DEMAND_WATER" -> demandWaterData.k(Resource(result.data as ArrayList<UsageGraphData>))
                "GET_GAS" -> gasData.k(Resource(result.data as ArrayList<UsageGraphData>))
                "GET_GENERATION" -> generationData.k(Resource(result.data as ArrayList<UsageGraphData>))
                "GET_USAGE_METER" -> usageMeterData.k(Resource(result.data as ArrayList<UsageMeterData>))
                "GET_USAGE_RATES" -> usageRatesData.k(Resource(result.data as ArrayList<UsageRatesData>))
                "GET_WEATHER_DATA" -> weatherData.k(Resource(result.data as ArrayList<WeatherData>))
                "GET_COMPARE_ELECTRIC" -> compareElectricData.k(Resource(result.data as CompareGraphDataSet))
                "GET_COMPARE_WATER" -> compareWaterData.k(Resource(result.data as CompareGraphDataSet))
                "GET_COMPARE_GAS" -> compareGasData.k(Resource(result.data as CompareGraphDataSet))
                "GET_PROJECTED_ELECTRIC" -> projectedElectricData.k(Resource(result.data as ProjectedUsageData))
                "GET_PROJECTED_GENERATION" -> projectedGenerationData.k(Resource(result.data as ProjectedUsageData))
                "GET_PROJECTED_WATER" -> projectedWaterData.k(Resource(result.data as ProjectedUsageData))
                "GET_PROJECTED_GAS" -> projectedGasData.k(Resource(result.data as ProjectedUsageData))
                "GET_COMPARE_ZIP_ELECTRIC_NEIGHBOUR" -> compareZipElectricNeighbourData.k(Resource(result.data as CompareGraphDataSet))
                "GET_COMPARE_UTILITY_ELECTRIC_NEIGHBOUR" -> compareUtilityElectricNeighbourData.k(Resource(result.data as CompareGraphDataSet))
                "GET_COMPARE_ZIP_WATER_NEIGHBOUR" -> compareZipWaterNeighbourData.k(Resource(result.data as CompareGraphDataSet))
                "GET_COMPARE_UTILITY_WATER_NEIGHBOUR" -> compareUtilityWaterNeighbourData.k(Resource(result.data as CompareGraphDataSet))
                "GET_COMPARE_ZIP_GAS_NEIGHBOUR" -> compareZipGasNeighbourData.k(Resource(result.data as CompareGraphDataSet))
                "GET_COMPARE_UTILITY_GAS_NEIGHBOUR" -> compareUtilityGasNeighbourData.k(Resource(result.data as CompareGraphDataSet))
                
                "GET_METER_TYPE" -> meterType.k(Resource(result.data as String))
                "GET_GREEN_BUTTON_DATA_COUNT" -> greenButtonDataCount.k(Resource(result.data as Boolean))
                "GET_GREEN_BUTTON_DATA_ON_MAIL" -> greenButtonDataOnMail.k(Resource(result.data as String))
                "GET_MONTHLY_LOAD_FACTOR_DATA_ELECTRIC" -> {
                    // Unlike the other branches this uses a safe cast, so data that is null or not
                    // an Int ends handling with nothing published and no error.
                    val value = (result.data as? Int) ?: return
                    monthlyLoadFactorElectricData.k(Resource(value))
                }
            }
        } else if (result is ErrorResult) {
            // The tag is kept so the error identifies which request failed; it may be null if the
            // call was sent without one.
            val error = ApiErrorDetails(result.code, tag, result.errMessage)
            errorLiveData.k(Resource(error))
        }
    }

    companion object {
        /**
         * Builds a new BillingPeriodLabel per input element and copies only startDate and endDate,
         * leaving the input untouched. A null unit becomes "" and an empty color falls back to
         * "#CAE992", which is stored in rate. Example: two labels, unit null and color "" give two
         * new labels with unit "" and rate "#CAE992"; an empty input gives an empty list.
         */
        fun copyWithColor(unit: String?, color: String, currentCompareData: ArrayList<BillingPeriodLabel>): ArrayList<BillingPeriodLabel> {
            val list = ArrayList<BillingPeriodLabel>()
            currentCompareData.forEach {
                val temp = BillingPeriodLabel()
                temp.startDate = it.startDate
                temp.endDate = it.endDate
                temp.unit = unit ?: ""
                temp.rate = if (color.isEmpty()) "#CAE992" else color
                list.add(temp)
            }
            return list
        }
    }

    /**
     * The result arrives in projectedElectricData under GET_PROJECTED_ELECTRIC. accountNumber
     * falls back to "" when there is no current account, and meterNumber is added only when
     * AppUtils.isValid accepts it, so otherwise the key is absent rather than null.
     */
    fun loadProjectedElectric(startDate: String, endDate: String, meterNumber: String?) {
        val map = HashMap<String, String?>()
        map["accountNumber"] = SupportLinks.helper.getCurrentAccount()?.serviceAccountNumber ?: ""
        map["startDate"] = startDate
        map["endDate"] = endDate
        if (AppUtils.isValid(meterNumber)) {
            map["meterNumber"] = meterNumber
        }
        // Account type code 2 sends "1"; every other code, for example 1 or 3, sends "0".
        map["type"] = if (SupportLinks.helper.getAccountTypeCode() != 2) "0" else "1"

        ApiClient.sendPost(api, ApiUrlsHolder.projectedElectric, "GET_PROJECTED_ELECTRIC", map)
    }

    /**
     * Same parameters and rules as loadProjectedElectric; only the URL and the tag
     * GET_PROJECTED_GAS differ.
     */
    fun loadProjectedGas(startDate: String, endDate: String, meterNumber: String?) {
        val map = HashMap<String, String?>()
        map["accountNumber"] = SupportLinks.helper.getCurrentAccount()?.serviceAccountNumber ?: ""
        map["startDate"] = startDate
        map["endDate"] = endDate
        if (AppUtils.isValid(meterNumber)) {
            map["meterNumber"] = meterNumber
        }
        map["type"] = if (SupportLinks.helper.getAccountTypeCode() != 2) "0" else "1"

        ApiClient.sendPost(api, ApiUrlsHolder.projectedGas, "GET_PROJECTED_GAS", map)
    }

    /**
     * Same parameters and rules as loadProjectedElectric; only the URL and the tag
     * GET_PROJECTED_WATER differ.
     */
    fun loadProjectedWater(startDate: String, endDate: String, meterNumber: String?) {
        val map = HashMap<String, String?>()
        map["accountNumber"] = SupportLinks.helper.getCurrentAccount()?.serviceAccountNumber ?: ""
        map["startDate"] = startDate
        map["endDate"] = endDate
        if (AppUtils.isValid(meterNumber)) {
            map["meterNumber"] = meterNumber
        }
        map["type"] = if (SupportLinks.helper.getAccountTypeCode() != 2) "0" else "1"

        ApiClient.sendPost(api, ApiUrlsHolder.projectedWater, "GET_PROJECTED_WATER", map)
    }

    /**
     * Takes meterNumber first, unlike the projected loaders, and sends the range as from and to
     * rather than startDate and endDate.
     */
    fun loadGeneration(meterNumber: String?, startDate: String, endDate: String, uom: String?, periodicity: String?) {
        val map = HashMap<String, String?>()
        map["accountNumber"] = SupportLinks.helper.getCurrentAccount()?.serviceAccountNumber ?: ""
        // The comparison ignores case; a meterNumber equal to the resolved string leaves the key
        // out, and any other value is put as given.
        if (!meterNumber.equals(StringResolver.resolve(2131955670, 2131955671), true)){
            map["meterNumber"] = meterNumber
        }
        map["from"] = startDate
        map["to"] = endDate
        // uom and periodicity are put even when null, so both keys are always present.
        map["uom"] = uom
        map["periodicity"] = periodicity

        // The result arrives in generationData under GET_GENERATION.
        ApiClient.sendPost(api, ApiUrlsHolder.generation, "GET_GENERATION", map)
    }
}
