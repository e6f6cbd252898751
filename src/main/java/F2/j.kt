/*
 * Builds dependency components, chooses a credential provider and creates a W1.t_2, all from one
 * Context stored in field a. Credential selection starts in the companion's b: on API 34 and later
 * it tries the platform provider c0.r_2 first, and it falls back to c() when that provider is
 * unavailable or the API is older. c() reads provider class names from service metadata in the
 * app's own manifest and creates each one by reflection. The context must be set before a(), b()
 * or c() runs; a() throws IllegalStateException, while b() and c() fail through !!.
 */
package F2

import W1.A_2

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.os.Build
import android.util.Log

class j : W1.u_2 {
    @JvmField
    var a: Context? = null

    constructor(context: Context?, ignored: Boolean) {
        a = context
    }

    constructor(context: Context) {
        a = context
    }

    /**
     * Leaves a null; because the field is public, it has to be assigned before any method that
     * needs a context is called.
     */
    constructor()

    /**
     * Fills the fields of a new k_2 in a fixed order: b is written before it is read back for d,
     * and d and e are written before they feed the factories stored in f, so the steps cannot be
     * reordered freely.
     */
    fun a(): k_2 {
        val context = a
        if (context == null) {
            throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        }
        val component = k_2()
        component.a = H2.a_2.a(n_2.a)
        val contextProvider = K2.d_2(context, 2)
        component.b = contextProvider
        val contextFactory = G2.e_2(contextProvider)
        component.c = H2.a_2.a(G2.g_2(contextProvider, contextFactory))
        val storedContext = component.b
        component.d = G2.e_2(storedContext as Ea.a_2)
        val scopedProvider = H2.a_2.a(K2.d_2(storedContext, 1))
        val storedFactory = component.d
        // scopedStore is a single instance that is passed to every later factory, to some of them
        // more than once, so they all share it.
        val scopedStore = H2.a_2.a(u_2(storedFactory, scopedProvider))
        component.e = scopedStore
        val defaultProvider = K2.d_2()
        val contextRef = component.b
        val storeFactory = K2.e_2(contextRef, scopedStore, defaultProvider)
        val firstScoped = component.a
        val secondScoped = component.c
        val combinedFactory = u_2(firstScoped, secondScoped, storeFactory, scopedStore, scopedStore)
        val fullFactory = L2.l_2(contextRef, secondScoped, scopedStore, storeFactory, firstScoped, scopedStore, scopedStore)
        val reducedFactory = K2.e_2(firstScoped, scopedStore, storeFactory, scopedStore)
        component.f = H2.a_2.a(u_2(combinedFactory, fullFactory, reducedFactory))
        return component
    }

    fun c(): c0.m_2? {
        val context = a!!
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_META_DATA or PackageManager.GET_SERVICES
        )
        val classNames = ArrayList<String>()
        val services = packageInfo.services
        if (services != null) {
            for (info in services) {
                val metaData = info.metaData
                if (metaData != null) {
                    // Only services whose metadata has this key add a class name; every other
                    // service is skipped.
                    val className = metaData.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY")
                    if (className != null) {
                        classNames.add(className)
                    }
                }
            }
        }
        val candidates = Ga.g_2.X(classNames) as List<String>
        if (candidates.isEmpty()) {
            return null
        }
        // Only one available provider may be declared; a second one yields no provider at all.
        var found: c0.m_2? = null
        for (className in candidates) {
            try {
                // Each candidate needs a public constructor that takes a Context and must
                // implement c0.m_2; a missing class, a missing constructor or a failed cast is
                // caught, and that candidate is skipped.
                val instance = Class.forName(className).getConstructor(Context::class.java).newInstance(context)
                val provider = instance as c0.m_2
                if (!provider.isAvailableOnDevice()) {
                    continue
                }
                if (found == null) {
                    found = provider
                    continue
                }
                Log.i("CredProviderFactory", "Only one active OEM CredentialProvider allowed")
            } catch (t: Throwable) {
                continue
            }
            return null
        }
        return found
    }

    /**
     * Asks the factory for a loader that maps Integer keys to AssetFileDescriptor values and pairs
     * it with the stored context, which may still be null.
     */
    override fun r(factory: A_2): W1.t_2 {
        val loader = factory.b(Int::class.javaObjectType, AssetFileDescriptor::class.java)
        return W1.b_2(a, loader)
    }

    companion object {
        // Prefers the platform provider on API 34+, otherwise falls back to a declared provider.
        @JvmStatic
        fun b(factory: j): c0.m_2? {
            val sdk = Build.VERSION.SDK_INT
            var provider: c0.m_2? = null
            if (sdk >= 34) {
                val platformProvider = c0.r_2(factory.a!!)
                if (platformProvider.isAvailableOnDevice()) {
                    provider = platformProvider
                }
                // Example: on API 34 with the platform provider unavailable, the result is
                // whatever c() finds in the manifest, or null.
                if (provider == null) {
                    provider = factory.c()
                }
            } else if (sdk <= 33) {
                provider = factory.c()
            }
            return provider
        }
    }
}
