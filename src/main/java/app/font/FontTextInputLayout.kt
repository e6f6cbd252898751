/*
 * A Material TextInputLayout that, outside edit mode, reads styled attributes in its constructor
 * to choose a typeface, hint and text colors, hint text, and optional start and end icons drawn as
 * font glyphs. The init block sets the typeface, colors and hint, moves the layout's padding onto
 * the edit text, and then builds the glyph icons with the icon colors it read first. The glyph
 * drawables stay in fields so the color setters can repaint them later. setEndIconDrawable keeps
 * the end icon mode in step with whether a drawable is set.
 */
package app.font

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.collections.HashCombiner
import app.res.FontLoader
import resources.ResourceUtils
import app.styleable.StyleableAttrs
import app.ui.TextDrawable
import app.ui.TypefaceProvider
import app.util.UiHelper
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.application.GlobalAccess
import kotlin.math.max

abstract class FontTextInputLayout(context: Context, attrs: AttributeSet?) :
    TextInputLayout(context, attrs, 2130969803) {
    var fontIconDrawable: TextDrawable? = null
    var startFontIconDrawable: TextDrawable? = null
    var attrs: AttributeSet? = null
    var defStyle: Int? = null
    /**
     * Icon colors are read in init and fall back to the theme color string parsed by
     * Color.parseColor. They stay 0 in edit mode and become the first paint color of the glyph
     * icons.
     */
    private var endIconColor = 0
    private var startIconColor = 0

    abstract val inputView: View

    /**
     * Returns the same fixed font resource on every call, and both glyph icon builders load their
     * typeface from it.
     */
    private fun getFontResource(): Int {
        TypefaceProvider.FONT_RESOURCE_IDS
        return 2131296260
    }

    init {

        ArrayList<Any>()
        // In layout preview no attribute is read, so colors, typeface, hint and icons keep their
        // defaults.
        if (!isInEditMode) {
            this.attrs = attrs
            defStyle = 2130969803
            // Uses the same default style attribute passed to the super constructor, plus a
            // fallback style. The array is recycled only after every helper below has read it.
            val styledAttrs = getContext().obtainStyledAttributes(
                attrs,
                StyleableAttrs.ATTRS,
                2130969803,
                2132017571
            )
            endIconColor =
                styledAttrs.getColor(
                    12,
                    Color.parseColor(UiHelper.getThemeColor())
                )
            startIconColor = styledAttrs.getColor(
                16,
                Color.parseColor(UiHelper.getThemeColor())
            )
            val fontTypeIndex = styledAttrs.getInt(14, 0)
            val fontWeightIndex = styledAttrs.getInt(0, 0)
            // An explicit font resource at index 3 wins. Otherwise the type and weight indexes
            // pick an entry from FONT_RESOURCE_IDS.
            if (styledAttrs.hasValue(3)) {
                val fontIndex = styledAttrs.getResourceId(
                    3,
                    HashCombiner.getValue(
                        0,
                        TypefaceProvider.FONT_RESOURCE_IDS
                    ) as Int
                )
                setTypeface(FontLoader.loadTypeface(getContext(), fontIndex))
            } else {
                val fontResIdx = HashCombiner.getValue(
                    fontTypeIndex,
                    TypefaceProvider.FONT_RESOURCE_IDS
                ) as Int
                // Type 0 with weight 1 or 3 takes the map entry at key 1, and requireNotNull
                // throws if that entry is absent. Type 0 with weight 2, say, falls through to the
                // containsValue check, and an id that is not among the map's values leaves the
                // typeface unchanged.
                if (fontTypeIndex == 0 && (fontWeightIndex == 1 || fontWeightIndex == 3)) {
                    setTypeface(
                        FontLoader.loadTypeface(
                            getContext(),
                            requireNotNull(TypefaceProvider.FONT_RESOURCE_IDS[1]) as Int
                        )
                    )
                } else if (TypefaceProvider.FONT_RESOURCE_IDS.containsValue(fontResIdx)) {
                    setTypeface(FontLoader.loadTypeface(getContext(), fontResIdx))
                }
            }
            setHintTextColor(styledAttrs)
            setTextColor(styledAttrs)
            setHintText(styledAttrs)
            // Each side of the edit text gets the larger of the layout's padding and its own. For
            // example, layout left 16 and edit text left 8 give the edit text a left padding of
            // 16.
            if (editText != null) {
                val baseEditText = editText
                val padding = intArrayOf(
                    paddingLeft,
                    baseEditText!!.paddingLeft,
                    paddingTop,
                    baseEditText.paddingTop,
                    paddingRight,
                    baseEditText.paddingRight,
                    paddingBottom,
                    baseEditText.paddingBottom
                )
                baseEditText.setPadding(
                    max(
                        padding[0].toDouble(),
                        padding[1].toDouble()
                    ).toInt(),
                    max(padding[2].toDouble(), padding[3].toDouble()).toInt(),
                    max(
                        padding[4].toDouble(),
                        padding[5].toDouble()
                    ).toInt(),
                    max(padding[6].toDouble(), padding[7].toDouble()).toInt()
                )
            }
            // The layout's padding is cleared only after it was copied above, so the inset moves
            // to the edit text instead of being applied twice.
            setPadding(0, 0, 0, 0)
            val endIconFont = styledAttrs.getString(11)
            val startIconFont = styledAttrs.getString(15)
            // A missing or empty glyph string skips that icon. The icon colors are already read at
            // this point, so the glyphs get them.
            if (!TextUtils.isEmpty(endIconFont)) {
                setEndIconFont(TextDrawable.DEFAULT_SIZE, endIconFont!!)
            }
            if (!TextUtils.isEmpty(startIconFont)) {
                setStartIconFont(TextDrawable.DEFAULT_SIZE, startIconFont!!)
            }
            styledAttrs.recycle()
        }
    }

    @SuppressLint("WrongConstant")
    override fun setEndIconDrawable(endIconDrawable: Drawable?) {
        if (endIconDrawable == null) {
            if (endIconMode != END_ICON_NONE) {
                setEndIconMode(END_ICON_NONE)
            }
        } else if (endIconMode != END_ICON_CUSTOM) {
            setEndIconMode(END_ICON_CUSTOM)
        }
        super.setEndIconDrawable(endIconDrawable)
    }

    /**
     * Resource 0 is ignored and the current icon is kept. Otherwise the scaled bitmap goes through
     * the Drawable overload, which switches the mode to custom.
     */
    override fun setEndIconDrawable(@DrawableRes resourceId: Int) {
        if (resourceId == 0) return
        val drawable = loadAndResizeDrawable(resourceId)
        endIconDrawable = drawable
    }

    /**
     * Resource 0 is ignored. The scaled drawable is assigned directly, with no icon mode to
     * adjust.
     */
    override fun setStartIconDrawable(@DrawableRes resourceId: Int) {
        if (resourceId == 0) return
        val drawable = loadAndResizeDrawable(resourceId)
        startIconDrawable = drawable
    }

    // Decodes the bitmap resource and scales it to the square icon dimension.
    private fun loadAndResizeDrawable(resourceId: Int): Drawable {
        val bitmap = BitmapFactory.decodeResource(resources, resourceId)
        GlobalAccess.instance
        val width = ResourceUtils.getDimension(2131165802).toInt()
        val height = ResourceUtils.getDimension(2131165802).toInt()
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val drawable: Drawable = BitmapDrawable(resources, scaledBitmap)
        drawable.setBounds(0, 0, width, height)
        return drawable
    }

    private fun setHintText(styledAttrs: TypedArray) {
        val hintText = styledAttrs.getString(13)
        val hintTextId = styledAttrs.getString(10)
        // Both the literal hint string and the string at index 10 are handed over, and
        // UiHelper.setLocalizedText decides which one is shown.
        UiHelper.setLocalizedText(this, hintText, hintTextId)
    }

    private fun setHintTextColor(styledAttrs: TypedArray) {
        val inputColor = styledAttrs.getColor(2, Color.GRAY)
        setHintTextColor(inputColor)
    }

    private fun setTextColor(styledattrs: TypedArray) {
        val textColor = styledattrs.getColor(1, Color.GRAY)
        setTextColor(textColor)
    }

    fun setHintTextColor(textColor: Int) {
        try {
            val typedValue = TypedValue()
            // The focused hint color comes from a theme attribute. A value in the color int range
            // is used as is; any other type gives -1, which is opaque white.
            context.theme.resolveAttribute(2130969824, typedValue, true)
            val normalColor = if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT
            ) {
                typedValue.data
            } else {
                -1
            }
            // The focused state is listed first, so a focused view takes the theme color and any
            // other state takes textColor. A failure is printed and leaves the previous hint
            // color.
            val colorStateList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(-android.R.attr.state_focused)
                ),
                intArrayOf(normalColor, textColor)
            )
            this.defaultHintTextColor = colorStateList
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when no edit text is attached, as do both setText overloads; text returns null
     * in that case.
     */
    fun setTextColor(@ColorInt textColor: Int) {
        val editText = editText
        if (editText != null) {
            editText.setTextColor(textColor)
        }
    }

    fun setText(resId: Int) {
        val editText = editText
        if (editText != null) {
            editText.setText(resId)
        }
    }

    fun setText(text: CharSequence?) {
        if (editText != null) {
            editText!!.setText(text)
        }
    }

    val text: CharSequence?
        get() = if (editText != null) editText!!.text else null

    /**
     * Repaints only the glyph drawable made by setStartIconFont. Bitmap icons set from resources
     * are untouched, and nothing happens before a glyph exists.
     */
    fun setStartIconSCMFontColor(color: Int) {
        if (startFontIconDrawable != null) {
            startFontIconDrawable!!.paint.color = color
            startFontIconDrawable!!.invalidateSelf()
        }
    }

    fun setEndIconSCMFontColor(color: Int) {
        if (fontIconDrawable != null) {
            fontIconDrawable!!.paint.color = color
            fontIconDrawable!!.invalidateSelf()
        }
    }

    /**
     * Builds the glyph from the fixed icon font with endIconColor and fontSize and keeps it for
     * later repainting. It is then set through setEndIconDrawable, so the mode becomes custom. The
     * !! throws if the typeface fails to load.
     */
    fun setEndIconFont(fontSize: Int, fontValue: String) {
        fontIconDrawable = TextDrawable(
            getContext(),
            fontValue,
            FontLoader.loadTypeface(getContext(), getFontResource())!!,
            endIconColor
        )

        fontIconDrawable!!.setSize(fontSize)
        setEndIconDrawable(fontIconDrawable)
    }

    /**
     * Same as the end variant but with startIconColor, and the glyph is assigned as the start icon
     * with no mode change.
     */
    fun setStartIconFont(fontSize: Int, fontValue: String) {
        startFontIconDrawable = TextDrawable(
            getContext(),
            fontValue,
            FontLoader.loadTypeface(getContext(), getFontResource())!!,
            startIconColor
        )

        startFontIconDrawable!!.setSize(fontSize)
        startIconDrawable = startFontIconDrawable

    }


}
