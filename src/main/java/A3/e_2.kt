package A3

import org.xmlpull.v1.XmlPullParser

/** The KML reader's helpers under their scrambled name: o skips the element the parser is on. */
object e_2 {
    @JvmStatic
    fun o(parser: XmlPullParser) = Z5.KmlParsing.skip(parser)
}
