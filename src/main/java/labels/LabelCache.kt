package labels

import app.constants.CacheStore

/**
 * The caches of server texts in the current language: labels, hints and messages. A language
 * change clears all three so the texts are fetched again.
 */
object LabelCache {
    @JvmField val labels = CacheStore.labelCache
    @JvmField val hints = CacheStore.textCache
    @JvmField val messages = CacheStore.resourceCache
}
