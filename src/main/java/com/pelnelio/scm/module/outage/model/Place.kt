package com.pelnelio.scm.module.outage.model

import org.json.JSONArray
import org.json.JSONObject

/** An address suggestion of the outage search (GET_ADDRESS_LIST_TAG): its place id and text. */
class Place(val placeId: String, val description: String) {

    override fun toString(): String = description

    companion object {
        /** Reads [{placeId, description}]; entries that are not objects are skipped. */
        @JvmStatic
        fun parseList(list: JSONArray): ArrayList<Place> {
            val places = ArrayList<Place>(list.length())
            for (i in 0 until list.length()) {
                val json = list.opt(i) as? JSONObject ?: continue
                places.add(Place(json.optString("placeId"), json.optString("description")))
            }
            return places
        }
    }
}
