package s4

import org.xmlpull.v1.XmlPullParser

/** The KML container reader under its scrambled name: d reads a Folder or Document. */
object b_2 {
    @JvmStatic
    fun d(parser: XmlPullParser): Z5.KmlContainer = Z5.KmlParsing.parseContainer(parser)
}
