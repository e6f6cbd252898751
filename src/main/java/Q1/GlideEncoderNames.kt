package Q1

import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import java.io.File

/** Glide's options of a load. */
typealias h_2 = Options

/** Glide's Encoder (writes a loaded resource to a cache file): u does the writing. */
interface b_2 : Encoder<Any> {
    fun u(data: Any?, file: File, options: h_2): Boolean

    override fun encode(data: Any, file: File, options: Options): Boolean = u(data, file, options)
}
