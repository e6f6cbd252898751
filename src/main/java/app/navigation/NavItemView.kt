/*
 * Builds one bottom-navigation cell from an inflated layout that holds an icon, a circle
 * background and two labels reached through a view binding. Two copies of the title sit on top of
 * each other. setChecked shows one and hides the other, scaling them by ratios of their text sizes
 * measured once at construction, and then setSelected recolors the labels and icon. The binding is
 * dropped on detach and rebuilt on attach, so any call that goes through currentBinding must come
 * while it is set.
 */
package app.navigation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.PointerIcon
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.binding2.PairTextBinding
import app.util.AppUtils
import app.util.UiHelper
import androidx.core.view.PointerIconCompat
import androidx.core.view.ViewCompat
import com.pelnelio.scm.application.R
import com.pelnelio.scm.application.widget.CircleView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Navigation item view for displaying a single navigation item.
 */
class NavItemView(context: Context) : FrameLayout(context) {

    lateinit var itemData: NavItemData
    /**
     * This is fixed at 1, so setChecked takes its -1/1 branch, and the 0 and 2 branches run only
     * if this value changes.
     */
    val checkedMode = 1
    
    // Bindings
    var binding: PairTextBinding? = null
    /**
     * Throws NullPointerException while binding is null, which holds from onDetachedFromWindow
     * until onAttachedToWindow binds again.
     */
    private val currentBinding: PairTextBinding get() = binding!!
    
    // Animation scales
    val inactiveTextScale: Float
    val activeTextScale: Float

    // Views
    val iconView: AppCompatImageView?
    val circleView: CircleView?
    
    init {
        // The inflated children are attached to this view so that the bind on the next step can
        // find them.
        LayoutInflater.from(context)
            .inflate(R.layout.bottom_nav_item, this, true)
        
        // Initialize ViewBinding
        binding = PairTextBinding.bind(this)

        circleView = findViewById(R.id.iconBackground)
        iconView = findViewById(R.id.navigation_item_icon)
        val oldTitleView = findViewById<TextView>(R.id.common_title)
        
        isClickable = true
        isFocusable = true
        
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
        
        AppUtils.setupView(this)
        
        isFocusable = true

        // Calculate text scales
        val firstTextSize = currentBinding.firstText.textSize
        val secondTextSize = currentBinding.secondText.textSize
        
        // This ratio enlarges firstText to secondText's size. With firstText at 12px and
        // secondText at 14px it is 14/12 ≈ 1.17, and activeTextScale is 12/14 ≈ 0.86, the inverse
        // that shrinks secondText to firstText's size.
        inactiveTextScale = secondTextSize * 1.0f / firstTextSize
        activeTextScale = firstTextSize * 1.0f / secondTextSize
    }

    /**
     * visibility takes View constants: 0 is VISIBLE, 4 INVISIBLE and 8 GONE.
     */
    fun applyViewState(view: SCMTextView?, scaleX: Float, scaleY: Float, visibility: Int) {
        view?.scaleX = scaleX
        view?.scaleY = scaleY
        view?.visibility = visibility
    }

    fun getNavItemData(): NavItemData = itemData

    fun setCheckable(checkable: Boolean) {
         refreshDrawableState()
    }

    fun setChecked(checked: Boolean) {
        // Pivots at the horizontal center and the baseline keep each label on its text line while
        // it scales. Width and baseline are 0 before layout, so pivots set then sit at the left
        // edge.
        currentBinding.secondText!!.pivotX = (currentBinding.secondText!!.width / 2).toFloat()
        currentBinding.secondText!!.pivotY = currentBinding.secondText!!.baseline.toFloat()
        currentBinding.firstText!!.pivotX = (currentBinding.firstText!!.width / 2).toFloat()
        currentBinding.firstText!!.pivotY = currentBinding.firstText!!.baseline.toFloat()

        when (checkedMode) {
            -1, 1 -> {
                // Checked shows secondText at natural size and hides firstText enlarged to match
                // it, and unchecked does the reverse, so the hidden label already carries the
                // other's size.
                if (checked) {
                    currentBinding.secondText!!.let {
                        applyViewState(it, 1.0f, 1.0f, 0)
                    }
                    currentBinding.firstText!!.let {
                        applyViewState(it, inactiveTextScale, inactiveTextScale, 4)
                    }
                } else {
                    currentBinding.secondText!!.let {
                        applyViewState(it, activeTextScale, activeTextScale, 4)
                    }
                    currentBinding.firstText!!.let {
                        applyViewState(it, 1.0f, 1.0f, 0)
                    }
                }
            }
            0 -> {
                 if(checked){
                      currentBinding.secondText!!.let {
                          applyViewState(it, 1f, 1f, 0)
                      }
                      currentBinding.firstText!!.visibility = 4
                 }else{
                      currentBinding.secondText!!.let {
                          applyViewState(it, 0.5f, 0.5f, 4)
                      }
                      currentBinding.firstText!!.visibility = 4
                 }
            }
            2 -> {
                currentBinding.secondText!!.visibility = 8
                currentBinding.firstText!!.visibility = 8
            }
        }

        // Selection is applied last so the colors set in setSelected follow the new checked state.
        refreshDrawableState()
        setSelected(checked)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        currentBinding.firstText?.isEnabled = enabled
        iconView?.isEnabled = enabled
        
        // A disabled cell fades to 70% opacity, and only firstText and the icon get the enabled
        // flag.
        val alpha = if (enabled) 1.0f else 0.7f
        setAlpha(alpha)

        // Set pointer icon
        if (enabled) {
             // Gives mouse pointers a hand cursor over an enabled cell, and disabling clears it
             // back to the default.
             val icon = PointerIconCompat.getSystemIcon(context, PointerIcon.TYPE_HAND)
             ViewCompat.setPointerIcon(this, icon)
        } else {
             ViewCompat.setPointerIcon(this, null)
        }
    }

    fun setIcon(drawable: Drawable?) {
        // A null drawable is ignored, leaving the previous icon in place.
        if (drawable != null) {
            iconView?.setImageDrawable(drawable)
        }
    }

    fun setIconTintList(tint: ColorStateList) {
        // Icon tint is not applied
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        currentBinding.firstText!!.isSelected = selected
        iconView?.isSelected = selected
        circleView?.let { AppUtils.refreshView(it) }

        if(selected) {
             // parseColor throws IllegalArgumentException on a string it cannot parse, and SRC_IN
             // paints the icon's opaque pixels in that color while keeping its shape.
             val themeColor = android.graphics.Color.parseColor(UiHelper.getThemeColor())
             currentBinding.firstText!!.setTextColor(themeColor)
             currentBinding.secondText!!.setTextColor(themeColor)
             circleView?.setColor(themeColor)
             iconView?.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN)
        } else {
             // Get text color from theme attribute
             val typedValue = TypedValue()
             val theme = context.theme
             theme.resolveAttribute(R.attr.oldTextColor, typedValue, true)
             // Check if color is embedded, otherwise provide fallback
             val textColor = if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                typedValue.data
             } else {
                 // Fallback to default color if not a color int (e.g. it's a reference)
                 android.graphics.Color.WHITE 
             }
             
             currentBinding.firstText!!.setTextColor(textColor)
             currentBinding.secondText!!.setTextColor(textColor)
             iconView?.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Only firstText gets the list, and a later setSelected call replaces it with a single color.
     */
    fun setTextColor(list: ColorStateList?) {
        if (list != null) {
            currentBinding.firstText!!.setTextColor(list)
        }
    }

    /**
     * Both labels hold the same text so the swap in setChecked never changes the words shown, and
     * contentDescription gives accessibility services the same title.
     */
    fun setTitle(title: CharSequence) {
        currentBinding.firstText!!.text = title
        currentBinding.secondText!!.text = title
        contentDescription = title
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (binding == null) {
            binding = PairTextBinding.bind(this)
        }
    }

    override fun onDetachedFromWindow() {
        // The binding is cleared before super, so currentBinding throws for any update that
        // arrives after detach.
        binding = null
        super.onDetachedFromWindow()
    }
}
