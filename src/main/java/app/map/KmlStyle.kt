package app.map

import com.google.android.gms.maps.model.BitmapDescriptor

/**
 * One KML Style element as KmlStyleParser.parseKmlStyle reads it: the icon (heading, hot spot,
 * colour, image and scale), the line and polygon looks, the balloon text, and which of them the
 * KML set explicitly (stylesSet), so that defaults can be told apart.
 */
class KmlStyle {
    var id: String? = null
    val stylesSet = HashSet<String>()
    val iconStyle = IconStyle()
    val lineStyle = LineStyle()
    val polyStyle = PolyStyle()
    val balloonValues = HashMap<String, String>()
    var iconUrl: String? = null
    var iconScale = 1.0
    var markerHue = 0f
    var iconColorMode = false
    var lineColorMode = false
    var polyColorMode = false
    var outline = true
    var fill = true

    /** The marker: its rotation, anchor (fractions of the image) and colour. */
    class IconStyle {
        var heading = 0f
        var hotSpotX = 0.5f
        var hotSpotY = 1.0f
        var markerColor: BitmapDescriptor? = null
    }

    /** A line: colour (ARGB) and width in pixels. */
    class LineStyle {
        var color = 0xFF000000.toInt()
        var width = 1f
    }

    /** A polygon: outline colour and width, fill colour (ARGB). */
    class PolyStyle {
        var outlineColor = 0xFF000000.toInt()
        var width = 1f
        var fillColor = 0
    }

    companion object {
        /**
         * A KML colour (aabbggrr, or bbggrr) as Color.parseColor reads it after '#' (aarrggbb or
         * rrggbb).
         */
        @JvmStatic
        fun normalizeHex(kmlColor: String): String {
            val color = kmlColor.trim()
            return if (color.length >= 8) {
                color.substring(0, 2) + color.substring(6, 8) + color.substring(4, 6) + color.substring(2, 4)
            } else if (color.length >= 6) {
                color.substring(4, 6) + color.substring(2, 4) + color.substring(0, 2)
            } else {
                color
            }
        }
    }
}
