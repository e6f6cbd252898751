package app.common

import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState

/**
 * The countries and states the address forms offer (GET_USER_COUNTRIES / GET_USER_STATES replies),
 * kept for the session so each form fetches them once: states are filed by country code.
 */
object CountryData {
    @JvmField
    val countries: ArrayList<SCMCountry> = ArrayList()

    @JvmField
    val states: HashMap<String, ArrayList<SCMState>> = HashMap()
}
