package widget

import android.content.Context
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser

/** A constraint set read from XML: its constraints by view id (TaggedHolder.parseConstraintSet). */
class ConstraintStateSet {
    val constraints = HashMap<Int, ConstraintEntry>()

    companion object {
        /** A constraint from a Constraint (or ConstraintOverride, [override]) tag's attributes. */
        @JvmStatic
        fun fromAttributes(context: Context, attrs: AttributeSet, override: Boolean): ConstraintEntry {
            val entry = ConstraintEntry(attrs.getAttributeResourceValue(ANDROID_NS, "id", -1), override)
            entry.layout.fillFromAttributes(context, attrs)
            return entry
        }

        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}

/** One view's constraint: its layout, property, transform and motion attributes and custom attributes. */
class ConstraintEntry(val viewId: Int, val override: Boolean) {
    val layout = ConstraintPart()
    val propertySet = ConstraintPart()
    val transform = ConstraintPart()
    val motion = ConstraintPart()
    val customAttributes = HashMap<String, String?>()
}

/** A group of a constraint's attributes by name; a guideline or barrier (helperType 1) is flagged. */
class ConstraintPart {
    var isGuideline = false
    var helperType = 0
    val values = HashMap<String, String?>()

    @Suppress("UNUSED_PARAMETER")
    fun fillFromAttributes(context: Context, attrs: AttributeSet) {
        for (i in 0 until attrs.attributeCount) values[attrs.getAttributeName(i)] = attrs.getAttributeValue(i)
    }
}

/** A CustomAttribute (or CustomMethod) tag: its attributeName and value go into the constraint's custom attributes. */
object ConstraintCustomAttribute {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun parse(context: Context, parser: XmlPullParser, custom: HashMap<String, String?>) {
        var name: String? = null
        var value: String? = null
        for (i in 0 until parser.attributeCount) {
            val attr = parser.getAttributeName(i)
            if (attr.endsWith("attributeName") || attr.endsWith("methodName")) name = parser.getAttributeValue(i) else value = parser.getAttributeValue(i)
        }
        if (name != null) custom[name] = value
    }
}
