package ui

/** Who a radar tile refresh (BitmapLoadTask's third mode) reports to: the map screen that owns the weather layer. */
class WeatherLayerCallback(val owner: Any)
