package transcode

import decode.DecodeFormat
import resource.Task2

/** Turns one loaded image resource into another (a drawable into bytes or a bitmap); null when it can't. */
interface Transcoder {
    fun transcode(resource: Task2, options: DecodeFormat): Task2?
}
