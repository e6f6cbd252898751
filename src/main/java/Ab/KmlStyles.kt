package Ab

import org.xmlpull.v1.XmlPullParser

/** A KML Style (the KML reader's g under the scrambled helper object's name). */
fun d_2.g(parser: XmlPullParser): Z5.j = Z5.KmlParsing.parseStyle(parser)

/** A KML StyleMap: its id mapped to its normal style's URL. */
fun d_2.h(parser: XmlPullParser): HashMap<Any?, Any?> = Z5.KmlParsing.parseStyleMap(parser)
