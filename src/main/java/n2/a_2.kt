package n2

import android.content.ClipData
import android.view.ContentInfo

/**
 * The content of a paste or drop (androidx ContentInfoCompat's inner view of it): a the clip, d the
 * flags, g the platform ContentInfo, j the source.
 */
interface a_2 {
    fun a(): ClipData
    fun d(): Int
    fun g(): ContentInfo
    fun j(): Int
}
