package app.outage.data

import net.ralmero.ApiConfig

/** Paths of the outage service (ApiConfig.outageServiceUrl): counts by county and by zip code. */
object OutageApiUrls {
    const val outageCountUrl = ApiConfig.outageServiceUrl + "api/1/Outage/CountByCounty"
    const val outageCountByZipUrl = ApiConfig.outageServiceUrl + "api/1/Outage/CountByZip"
}

/** Paths of the outage service's look-ups; the callers append the path segments. */
object OutageUrls {
    const val ALL_OUTAGES_URL = ApiConfig.outageServiceUrl + "api/1/Outage/All"
    const val TERRITORY_URL = ApiConfig.outageServiceUrl + "api/1/Outage/Territory/"
    const val OUTAGE_BY_LAT_LNG_URL = ApiConfig.outageServiceUrl + "api/1/Outage/CheckByLatLng/"
    const val OUTAGE_BY_NAME_POSTAL_CODE_URL = ApiConfig.outageServiceUrl + "api/1/Outage/CheckByName"
    const val OUTAGE_BY_ID_URL = ApiConfig.outageServiceUrl + "api/1/Outage/Detail/"
    const val ADDRESS_LIST_URL = ApiConfig.outageServiceUrl + "api/1/Outage/Address/"
    const val LAT_LONG_BY_CITY_ZIP_URL = ApiConfig.outageServiceUrl + "api/1/Outage/GeoCode"
    const val INSIDE_OUTAGE_URL = ApiConfig.outageServiceUrl + "api/1/Outage/InsideOutage/"
}

/** The outage report endpoint. */
object OutageRequestConfig {
    object Endpoints {
        const val DirctPowerOutageReport = ApiConfig.outageServiceUrl + "api/1/Outage/Report"
    }
}

/** The outage banner's base path (OutageBannerRepository appends the language code). */
object ContentBinding {
    @JvmStatic
    fun getBaseUrl(): String = ApiConfig.outageServiceUrl + "api/1/Outage/Banner"
}
