/*
 * Sends outage requests through ApiClient, each labelled with a tag string, and turns the replies
 * given to handleResponse into updates of the LiveData holders declared at the top. On success the
 * tag picks one holder, and the data is checked with as? against that holder's type. If it fits,
 * it is wrapped in a Resource and given to the holder's k. On error the code decides between an
 * app event and errorLiveData. Every ApiClient call here takes getRepository() as its first
 * argument, and that repository comes from lazyRepository.
 */
package outage.viewmodel

import app.lazy.LazyValue
import app.outage2.InsideOutageData
import app.outage2.LatLongData as PlaceDetail
import app.outage2.OutageBannerData
import app.outage2.OutageExist
import app.outage2.ReportOutageResponse
import androidx.lifecycle.F_2 as MutableLiveData
import app.outage.data.OutageBannerRepository
import app.outage.data.OutageUrls
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.result.EventBus as AppEventBus
import app.result.Resource
import app.outage2.ServiceItemListCreator as CareTeamLocation
import app.outage2.OutageCountData
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.OutageDataResponse
import com.pelnelio.scm.module.outage.model.OutagePremises
import com.pelnelio.scm.module.outage.model.Place
import app.base.BaseViewModel
import app.error2.ApiErrorDetails
import net.ApiClient
import text.StringUtils
import app.outage.data.OutageApiUrls
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.launch

class OutageViewModel : BaseViewModel() {


    /**
     * Within this class only handleResponse writes these holders, each from the tag or tags that
     * name it, so a view observes one holder per kind of reply.
     */
    val allOutages = MutableLiveData<Resource<OutageDataResponse>>()
    val addresses = MutableLiveData<Resource<ArrayList<Place>>>()
    val insideOutage = MutableLiveData<Resource<InsideOutageData>>()
    val placeDetail = MutableLiveData<Resource<PlaceDetail>>()
    val territoryCheck = MutableLiveData<Resource<Boolean>>()
    val reportResponse = MutableLiveData<Resource<ReportOutageResponse>>()
    val outageBanner = MutableLiveData<Resource<OutageBannerData>>()
    val outageExists = MutableLiveData<Resource<OutageExist>>()
    val outageById = MutableLiveData<Resource<OutageData>>()
    val careTeamLocations = MutableLiveData<Resource<ArrayList<CareTeamLocation>>>()
    val outageCounts = MutableLiveData<Resource<ArrayList<OutageCountData>>>()
    val outageCountsByZip = MutableLiveData<Resource<ArrayList<OutageCountData>>>()
    val outagePremises = MutableLiveData<Resource<ArrayList<OutagePremises>>>()

    /**
     * Data that fails its as? check, or a tag with no case, posts nothing, so observers simply see
     * no update for that reply.
     */
    override fun handleResponse(tag: String?, result: Result2) {
        when (result) {
            is SuccessResult -> {
                // The tag strings here must equal those passed to ApiClient character for
                // character, including CHECK_EXISTS_IN_TERRIOTORY_TAG as checkTerritory spells it;
                // changing only one side makes the reply fall through silently.
                when (tag) {

                    "ALL_OUTAGE_TAG" -> (result.data as? OutageDataResponse)?.let {
                        allOutages.k(Resource(it))
                    }

                    "GET_OUTAGE_REPORT_RESPONSE" -> (result.data as? List<*>)?.let {
                        @Suppress("UNCHECKED_CAST")
                        outagePremises.k(Resource(it as ArrayList<OutagePremises>))
                    }

                    "GET_ADDRESS_LIST_TAG" -> (result.data as? List<*>)?.let {
                        @Suppress("UNCHECKED_CAST")
                        addresses.k(Resource(it as ArrayList<Place>))
                    }

                    "INSIDE_OUTAGE_BY_ID_TAG" -> (result.data as? InsideOutageData)?.let {
                        insideOutage.k(Resource(it))
                    }

                    "GET_LAT_LONG_BY_CITY_ZIP" -> (result.data as? PlaceDetail)?.let {
                        placeDetail.k(Resource(it))
                    }

                    "CHECK_EXISTS_IN_TERRIOTORY_TAG" -> (result.data as? Boolean)?.let {
                        territoryCheck.k(Resource(it))
                    }

                    "CHECK_OUTAGE_BY_LAT_LNG_TAG", "CHECK_OUTAGE_BY_NAME_POSTAL_CODE" -> (result.data as? OutageExist)?.let {
                        // Both the lat/lng check and the name/postal-code check land in this one
                        // holder, so an observer cannot tell from the value which request
                        // answered.
                        outageExists.k(Resource(it))
                    }

                    "GET_OUTAGE_BY_ID_TAG" -> (result.data as? OutageData)?.let {
                        outageById.k(Resource(it))
                    }

                    "GET_CARE_TEAM_LOCATION" -> (result.data as? List<*>)?.let {
                        @Suppress("UNCHECKED_CAST")
                        careTeamLocations.k(Resource(
                            it as ArrayList<CareTeamLocation>
                        ))
                    }

                    "OUTAGE_COUNT_TAG" -> (result.data as? List<*>)?.let {
                        @Suppress("UNCHECKED_CAST")
                        outageCounts.k(Resource(it as ArrayList<OutageCountData>))
                    }

                    "OUTAGE_COUNT_BY_ZIP_TAG" -> (result.data as? List<*>)?.let {
                        @Suppress("UNCHECKED_CAST")
                        outageCountsByZip.k(Resource(
                            it as ArrayList<OutageCountData>
                        ))
                    }

                    "OUTAGE_REPORT_TAG" -> (result.data as? ReportOutageResponse)?.let {
                        reportResponse.k(Resource(it))
                    }

                    "GET_OUTAGE_BANNER" -> (result.data as? OutageBannerData)?.let {
                        outageBanner.k(Resource(it))
                    }
                }
            }

            is ErrorResult -> {
                // Any code other than 106 becomes an ApiErrorDetails carrying the request tag, so
                // observers of errorLiveData tell failures apart by that tag.
                when (result.code) {
                    // error code 106 is turned into app event 14 instead of an error
                    106 -> AppEventBus.sendEvent(14)
                    else -> errorLiveData.k(Resource(
                        ApiErrorDetails(result.code, tag, result.errMessage)
                    ))
                }
            }
        }
    }

    fun checkTerritory(lat: Double, lng: Double) {
        // The URL is plain concatenation of Double.toString values, e.g. lat 40.5 and lng -74.0
        // give TERRITORY_URL followed by 40.5/-74.0.
        ApiClient.sendGet(
            getRepository(), OutageUrls.TERRITORY_URL + lat + "/" + lng,
            "CHECK_EXISTS_IN_TERRIOTORY_TAG"
        )
    }

    fun checkOutageByLatLng(lat: Double, lng: Double) {
        // A constant false is appended as a third segment, e.g. 40.5 and -74.0 yield
        // OUTAGE_BY_LAT_LNG_URL followed by 40.5/-74.0/false.
        ApiClient.sendGet(
            getRepository(),
            OutageUrls.OUTAGE_BY_LAT_LNG_URL + lat + "/" + lng + "/" + false,
            tag = "CHECK_OUTAGE_BY_LAT_LNG_TAG"
        )
    }

    fun getOutageById(incidentId: String) {
        // The reply arrives under GET_OUTAGE_BY_ID_TAG and fills outageById.
        ApiClient.sendGet(
            getRepository(),
            StringUtils.appendPath(OutageUrls.OUTAGE_BY_ID_URL, incidentId),
            "GET_OUTAGE_BY_ID_TAG"
        )
    }

    fun getAddressList(query: String?) {
        ApiClient.sendGet(
            getRepository(),
            StringUtils.appendPath(OutageUrls.ADDRESS_LIST_URL, query),
            "GET_ADDRESS_LIST_TAG"
        )
    }

    /** The errors of every outage request (the list screen tells them apart by tag). */
    val outageList get() = errorLiveData

    /** The outage look-up at a place, as the report flow observes it. */
    val outageLookup get() = outageExists

    fun getAllOutages() {
        // The whole list is one GET with no parameters; its reply fills allOutages.
        ApiClient.sendGet(getRepository(), OutageUrls.ALL_OUTAGES_URL, "ALL_OUTAGE_TAG")
    }

    /** Whether [accountNumber]'s premise lies inside a current outage. */
    fun getInsideOutage(accountNumber: String) {
        ApiClient.sendGet(getRepository(), StringUtils.appendPath(OutageUrls.INSIDE_OUTAGE_URL, accountNumber), "INSIDE_OUTAGE_BY_ID_TAG")
    }

    /** The coordinates of a city and zip code. */
    fun getLatLongByCityAndZip(city: String, zipCode: String) {
        // Unlike the lat/lng look-ups, city and zip go in a POST body with keys city and zipCode,
        // and the reply fills placeDetail.
        ApiClient.sendPost(getRepository(), OutageUrls.LAT_LONG_BY_CITY_ZIP_URL, "GET_LAT_LONG_BY_CITY_ZIP", mapOf("city" to city, "zipCode" to zipCode))
    }

    /**
     * Same request and tag as checkOutageByLatLng, so the result shows up in outageExists, not in
     * either count holder.
     */
    fun fetchOutagesByLatLong(lat: Double, lng: Double) = checkOutageByLatLng(lat, lng)

    /** The outage counts of one zip code. */
    fun fetchOutageByZip(zipCode: String) {
        // The URL comes from OutageApiUrls rather than OutageUrls; the reply fills
        // outageCountsByZip.
        ApiClient.sendPost(getRepository(), OutageApiUrls.outageCountByZipUrl, "OUTAGE_COUNT_BY_ZIP_TAG", mapOf("zipCode" to zipCode))
    }

    /** Whether an outage covers the place named [placeName] with [postalCode]. */
    fun checkOutageByCityZip(placeName: String, postalCode: String, hasPostalCode: Boolean) {
        // hasPostalCode travels as a Boolean in the body; the reply shares outageExists with
        // checkOutageByLatLng.
        ApiClient.sendPost(
            getRepository(), OutageUrls.OUTAGE_BY_NAME_POSTAL_CODE_URL, "CHECK_OUTAGE_BY_NAME_POSTAL_CODE",
            mapOf("placeName" to placeName, "postalCode" to postalCode, "hasPostalCode" to hasPostalCode)
        )
    }

    /**
     * Finds, off the main thread, the outages of [outages] that [request] names and hands [callback]
     * where to move the map (OutageLocationResolver).
     */
    fun filterOutageList(outages: ArrayList<OutageData>, request: OutageExist, callback: (Triple<Boolean, LatLng?, LatLngBounds.Builder?>) -> Unit) {
        // The job runs in viewModelScope, so it is cancelled when the view model is cleared; its
        // result goes to callback, not through handleResponse or any holder.
        viewModelScope.launch { OutageLocationFetchJob(callback, outages, request).fetch() }
    }

    /**
     * value is typed Any?, which is why getRepository casts it; the factory passes this view model
     * to OutageBannerRepository.
     */
    val lazyRepository = LazyValue<Any?> { OutageBannerRepository(this) }

    /**
     * Each request method passes this result as ApiClient's first argument.
     */
    fun getRepository() = lazyRepository.value as OutageBannerRepository
}
