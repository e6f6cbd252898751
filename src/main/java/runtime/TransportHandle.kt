package runtime

import com.google.android.datatransport.runtime.TransportContext

/** A transport of the data transport runtime: where its events go ([destination]). */
class TransportHandle(@JvmField val destination: TransportContext)
