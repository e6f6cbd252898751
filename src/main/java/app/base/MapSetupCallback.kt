package app.base

import android.os.RemoteException
import android.widget.ImageView
import app.maps.MapEventCallback
import app.util.FormDataUtils
import outage.view.OutageDetailFragment

class MapSetupCallback(
    @JvmField val owner: BaseFragment,
    @JvmField val kind: Int
) : z3.j {
    override fun a(googleMap: z3.h_2) {
        when (kind) {
            0 -> {
                val f = owner as BaseMapFragment
                // The map and the ready flag are stored first, so anything reached later in this
                // setup sees the map as ready.
                f.googleMap = googleMap
                f.isMapReady = true
                val map = f.valriraMapView!!

                map.C = map.U.findViewById(2131362754)
                map.C.scaleType = ImageView.ScaleType.CENTER_CROP
                map.G = map.U.findViewById(2131362961)
                map.D = map.U.findViewById(2131362767)
                map.E = map.U.findViewById(2131362774)
                map.F = map.U.findViewById(2131362775)
                map.J = map.U.findViewById(2131363197)
                map.L = map.U.findViewById(2131364112)
                map.L.setStepListener(map)
                map.K = map.U.findViewById(2131362964)
                map.K.setListener(map)

                val builder = s1.b_2()
                // The defaults below are applied only when the builder's check fails for this
                // context. The two periods are fixed at 7200 and the third at 900.
                if (!builder.b(map.context)) {
                    val context = map.context
                    com.lannebex.valrira.tiles.a_2.h()
                    builder.a = com.lannebex.valrira.tiles.g_2.NONE
                    builder.b = com.lannebex.valrira.tiles.h_2.NONE
                    val settings = s1.f_2.b(context)
                    builder.d = settings.d
                    builder.f = 7200
                    builder.g = 7200
                    builder.e = 900
                    builder.c = settings.g.toInt()
                }
                val controller = s1.h_2(map, builder)
                map.B = controller
                val controlView = map.K
                controller.f = controlView
                controller.g = controlView
                controller.h = map

                // This initialisation runs only when the check returns 0. It holds a class-wide
                // lock so concurrent callers cannot initialise at the same time.
                if (y.e_2.d(map.a0) == 0) {
                    map.c.b(null)
                    val context = map.context
                    synchronized(z3.i::class.java) {
                        z3.i.o(context)
                    }
                }
                map.b = googleMap
                googleMap.g().v(false)
                val delegate = map.b.a
                try {
                    val callback = z3.l_2(map)
                    val parcel = delegate.O()
                    u3.o_2.d(parcel, callback)
                    delegate.S(parcel, 97)
                } catch (e: RemoteException) {
                    throw B3.q(e)
                }
                googleMap.o(map)
                googleMap.m(map)
                map.A = f2.k_2()
                googleMap.i(map.A)

                // The data refresh runs only after every map listener is attached, so the results
                // reach them.
                if (f.shouldRefreshOnReady) f.refreshMapData()
            }
            else -> {
                val f = owner as OutageDetailFragment
                if (FormDataUtils.isDarkMode()) {
                    googleMap.j(B3.i.z(f.requireContext()))
                }
                googleMap.n(MapEventCallback(18, f, googleMap))
                // The enum ordinal maps to map type codes: 0 to 1, 1 to 2 and 2 to 4. A new enum
                // constant would throw NoWhenBranchMatchedException.
                googleMap.k(when (OutageDetailFragment.selectedMapType.ordinal) {
                    0 -> 1
                    1 -> 2
                    2 -> 4
                    else -> throw NoWhenBranchMatchedException()
                })
            }
        }
    }
}
