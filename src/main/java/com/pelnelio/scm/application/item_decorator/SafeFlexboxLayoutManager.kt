/*
 * Wraps every layout params object a RecyclerView hands in as Flexbox layout params and overwrites
 * its flex settings with fixed values, so child views added to the list never carry their own
 * grow, shrink, alignment, basis or maximum sizes into layout.
 */
package com.pelnelio.scm.application.item_decorator

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager

class SafeFlexboxLayoutManager : FlexboxLayoutManager {
    constructor(context: Context?) : super(context)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * The incoming params are only used to build the new object; each flex field set below
     * replaces whatever that constructor produced.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        val params = FlexboxLayoutManager.LayoutParams(lp)
        params.flexGrow = 0f
        params.flexShrink = 1f
        params.alignSelf = -1
        params.flexBasisPercent = -1f
        params.maxWidth = 16777215
        params.maxHeight = 16777215
        return params
    }
}
