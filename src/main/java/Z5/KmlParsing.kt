package Z5

import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the parts of a KML document that the layer draws: styles and style maps, placemarks
 * (Point, LineString, Polygon), ground overlays and Folder/Document containers. Each function
 * starts on the element's start tag and returns on its end tag.
 */
object KmlParsing {
    private const val START_TAG = XmlPullParser.START_TAG
    private const val END_TAG = XmlPullParser.END_TAG

    /** Skips the element the parser is on, with everything inside it. */
    @JvmStatic
    fun skip(parser: XmlPullParser) {
        var depth = 1
        while (depth > 0) {
            when (parser.next()) {
                START_TAG -> depth++
                END_TAG -> depth--
                XmlPullParser.END_DOCUMENT -> return
            }
        }
    }

    /** A Style: its id as "#id", the icon's href, the line's colour and width, the polygon's fill colour and flags. */
    @JvmStatic
    fun parseStyle(parser: XmlPullParser): j {
        val style = j()
        parser.getAttributeValue(null, "id")?.let { style.j = "#$it" }
        val outer = parser.name
        var section = ""
        while (!(parser.next() == END_TAG && parser.name == outer)) {
            if (parser.eventType != START_TAG) continue
            when (parser.name) {
                "IconStyle", "LineStyle", "PolyStyle" -> section = parser.name
                "href" -> if (section == "IconStyle") style.iconUrl = parser.nextText().trim()
                "color" -> {
                    val color = kmlColor(parser.nextText())
                    if (section == "PolyStyle") style.fillColor = color else if (section == "LineStyle") style.lineColor = color
                }
                "width" -> style.lineWidth = parser.nextText().trim().toFloatOrNull() ?: style.lineWidth
                "fill" -> style.fill = parser.nextText().trim() != "0"
                "outline" -> style.outline = parser.nextText().trim() != "0"
            }
        }
        return style
    }

    /** A StyleMap: its id ("#id") mapped to the style URL of its "normal" pair. */
    @JvmStatic
    fun parseStyleMap(parser: XmlPullParser): HashMap<Any?, Any?> {
        val map = HashMap<Any?, Any?>()
        val id = "#" + parser.getAttributeValue(null, "id").orEmpty()
        var key = ""
        while (!(parser.next() == END_TAG && parser.name == "StyleMap")) {
            if (parser.eventType != START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText().trim()
                "styleUrl" -> if (key == "normal") map[id] = parser.nextText().trim()
            }
        }
        return map
    }

    /** A Placemark: its properties (name, description, visibility), style URL, inline style and geometry. */
    @JvmStatic
    fun parsePlacemark(parser: XmlPullParser): e_2 {
        val properties = HashMap<String, String>()
        var styleUrl: String? = null
        var inlineStyle: j? = null
        var geometry: Geometry? = null
        var geometryType: String? = null
        while (!(parser.next() == END_TAG && parser.name == "Placemark")) {
            if (parser.eventType != START_TAG) continue
            when (parser.name) {
                "name", "description", "visibility", "address", "phoneNumber" -> properties[parser.name] = parser.nextText().trim()
                "styleUrl" -> styleUrl = parser.nextText().trim()
                "Style" -> inlineStyle = parseStyle(parser)
                "Point", "LineString", "Polygon" -> if (geometryType == null) geometryType = parser.name
                "innerBoundaryIs" -> skip(parser)
                "coordinates" -> if (geometry == null && geometryType != null) geometry = Geometry(geometryType, coordinates(parser.nextText()))
            }
        }
        return e_2(styleUrl, properties, geometry, inlineStyle)
    }

    /** A GroundOverlay: the image's href and its LatLonBox. */
    @JvmStatic
    fun parseGroundOverlay(parser: XmlPullParser): KmlGroundOverlay {
        var href: String? = null
        var north = 0.0
        var south = 0.0
        var east = 0.0
        var west = 0.0
        while (!(parser.next() == END_TAG && parser.name == "GroundOverlay")) {
            if (parser.eventType != START_TAG) continue
            when (parser.name) {
                "href" -> href = parser.nextText().trim()
                "north" -> north = parser.nextText().trim().toDouble()
                "south" -> south = parser.nextText().trim().toDouble()
                "east" -> east = parser.nextText().trim().toDouble()
                "west" -> west = parser.nextText().trim().toDouble()
            }
        }
        val bounds = if (north > south) LatLngBounds(LatLng(south, west), LatLng(north, east)) else null
        return KmlGroundOverlay(href, bounds)
    }

    /** A Folder or Document with what it holds (nested containers are read the same way). */
    @JvmStatic
    fun parseContainer(parser: XmlPullParser): KmlContainer {
        val container = KmlContainer()
        val outer = parser.name
        while (!(parser.next() == END_TAG && parser.name == outer)) {
            if (parser.eventType != START_TAG) continue
            when (parser.name) {
                "Folder", "Document" -> container.containers.add(parseContainer(parser))
                "Style" -> parseStyle(parser).let { container.styles[it.j] = it }
                "StyleMap" -> container.styleMaps.putAll(parseStyleMap(parser))
                "Placemark" -> container.placemarks[parsePlacemark(parser)] = null
                "GroundOverlay" -> container.groundOverlays[parseGroundOverlay(parser)] = null
                "name", "description", "visibility", "open" -> parser.nextText()
                else -> skip(parser)
            }
        }
        return container
    }

    /** "lng,lat[,alt] lng,lat ..." as map positions. */
    private fun coordinates(text: String): List<LatLng> = text.trim().split(Regex("\\s+")).mapNotNull { tuple ->
        val parts = tuple.split(",")
        if (parts.size < 2) null else LatLng(parts[1].toDouble(), parts[0].toDouble())
    }

    /** KML's aabbggrr colour as an Android ARGB colour. */
    private fun kmlColor(text: String): Int {
        val hex = text.trim().removePrefix("#")
        if (hex.length != 8) return Color.BLACK
        val value = hex.toLong(16)
        val a = (value shr 24) and 0xff
        val b = (value shr 16) and 0xff
        val g = (value shr 8) and 0xff
        val r = value and 0xff
        return ((a shl 24) or (r shl 16) or (g shl 8) or b).toInt()
    }
}
