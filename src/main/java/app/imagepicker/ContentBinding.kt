package app.imagepicker

/** What PermissionHelper.requestCameraPermission tells the screen that needs the camera. */
interface ContentBinding {
    fun onPermissionGranted()
    fun onShowRationale()
    fun onRequestPermission()
    fun onPermissionDenied()
}
