package loader

import android.content.Context

/**
 * Loads a raw resource of [context] by its id: through [source], a ResourceOpener or the loader of
 * another data class.
 */
class ResourceLoader(val context: Context, val source: Any) : DataLoader
