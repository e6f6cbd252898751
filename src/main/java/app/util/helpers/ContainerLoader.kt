/*
 * Fills a 20-entry SizedCache on demand. Each miss for a string key goes to the wrapped
 * PaymentResult: the store readies itself and applies that key's config, and the loader then
 * returns whatever the store's own cache holds under the key.
 */
package app.util.helpers

import android.text.TextUtils
import caching.SizedCache
import com.google.android.gms.internal.measurement.O0_2
import com.google.android.gms.internal.measurement.w_2
import common.Checks

class ContainerLoader(private val store: PaymentResult) : SizedCache(20) {

    override fun loadValue(p0: Any): Any? {
        val key = p0 as String
        Checks.checkNotEmpty(key)
        val store = this.store
        store.ensureReady()
        Checks.checkNotEmpty(key)
        if (!TextUtils.isEmpty(key)) {
            // Returns null when the key is empty, has no config, or its config's r() is 0. Nothing
            // is applied or loaded in those cases, and the later cache snapshot is skipped.
            val config = store.configs[key] as O0_2?
            if (config != null && config.r() != 0) {
                if (store.configs.containsKey(key) && store.configs[key] != null) {
                    store.applyConfig(key, store.configs[key] as O0_2?)
                } else {
                    store.load(key)
                }
                val cache = store.cache
                // Snapshot the cached entries under the cache's lock.
                val map = LinkedHashMap<Any?, Any?>()
                synchronized(cache.lock) {
                    for (entry in (cache.storage.map as LinkedHashMap<*, *>).entries) {
                        map[entry.key] = entry.value
                    }
                }
                return map[key] as w_2?
            }
        }
        return null
    }
}
