package loader

import android.content.res.Resources
import java.io.IOException

/** Opens a raw resource by id as its data class, and closes that data. */
interface ResourceOpener {
    fun loadResource(resources: Resources, id: Int, theme: Resources.Theme?): Any?

    fun getDataClass(): Class<*>

    @Throws(IOException::class)
    fun closeResource(data: Any?)
}
