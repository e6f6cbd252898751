package camera

/** Told the camera's outcome: no image, or the images taken. */
interface CaptureResultListener {
    fun returnEmptyResult()
    fun returnImages(result: ArrayList<*>?)
}
