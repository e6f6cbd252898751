package app.parcel

import app.account2.Feature
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Reads [json] as a [type] (Gson.fromJson). */
internal fun <T> Gson.c(type: Class<T>, json: String): T? = fromJson(json, type)

/** The map's projection. */
internal fun GoogleMap.f(): Projection = projection

/** The part of the map on screen. */
internal fun Projection.b(): VisibleRegion = visibleRegion

/** The bounds of the part on screen. */
internal val VisibleRegion.e: LatLngBounds get() = latLngBounds

/** The north-east corner. */
internal val LatLngBounds.b: LatLng get() = northeast

/** The south-west corner. */
internal val LatLngBounds.a: LatLng get() = southwest

/** The latitude. */
internal val LatLng.a: Double get() = latitude

/** The longitude. */
internal val LatLng.b: Double get() = longitude

/** The work that loads every stored feature row (app.data.sync.AllHideShowLoader), as a coroutine block. */
@Suppress("UNUSED_PARAMETER")
internal fun AllHideShowLoader(kind: Int, completion: Continuation<*>?): suspend CoroutineScope.() -> List<Feature> =
    { app.data.sync.AllHideShowLoader().load() }
