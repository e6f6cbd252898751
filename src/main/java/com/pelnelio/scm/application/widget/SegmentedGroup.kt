/*
 * Radio group drawn as a row or column of joined segments. Its colors, stroke width and corner
 * radius come from resource defaults, overridden by layout attributes. After inflation, each child
 * radio button gets a text color list and a background built around a TransitionDrawable, stored
 * by child id. One internal listener on the platform group fades out the previously checked
 * segment, fades in the new one, updates checkedId and forwards the event to the listener given
 * through setOnCheckedChangeListener. Adjacent segments overlap by the stroke width so that shared
 * borders are drawn once.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import app.binding.getColorFromRes
import app.binding.resolveThemeColor
import resources.ResourceUtils
import app.styleable.StyleableAttrs
import app.ui.SegmentCorners
import com.sand.pps.R
import com.pelnelio.scm.application.GlobalAccess

class SegmentedGroup(context: Context, attrs: AttributeSet) : RadioGroup(context, attrs) {
	/**
	 * Id of the checked child, or 0 when nothing is checked; the listener treats 0 as having no
	 * previous segment to fade out.
	 */
	var checkedId = 0
	/**
	 * Null until onFinishInflate, then keyed by child id, so children need distinct ids.
	 */
	var transitionDrawables: HashMap<Int?, TransitionDrawable>? = null
	/**
	 * The caller's listener, which receives events forwarded by the internal listener and is never
	 * itself set on the platform group.
	 */
	private var onCheckedChangeListener: OnCheckedChangeListener? = null

	/** checkedId and the caller's listener, under the names the chart's segment listener (app.chart.SelectionChangeListener) uses. */
	var selectedIndex: Int
		get() = checkedId
		set(value) {
			checkedId = value
		}
	val checkedChangeListener: OnCheckedChangeListener?
		get() = onCheckedChangeListener
	private var strokeWidth = 0
	private var strokeColor: Int = Color.DKGRAY
	private var selectedColor: Int = Color.DKGRAY
	private var checkedTextColor: Int = Color.WHITE
	private var uncheckedTextColor: Int = Color.DKGRAY
	private var cornerRadius: Float? = null
	/**
	 * Assigned twice in init: first with the resource radius, then with the radius after
	 * attributes have been read.
	 */
	private var cornerRadiiHelper: SegmentCorners
	override fun onFinishInflate() {
		val width = strokeWidth
		val cornerRadii = cornerRadiiHelper
		val dynamicStrokeColor = strokeColor
		super.onFinishInflate()
		transitionDrawables = HashMap()
		val count = childCount
		// Each child is cast to Button and RadioButton; a child of any other type throws
		// ClassCastException.
		for (index in 0 until count) {
			val view = getChildAt(index)
			val colorStateList = ColorStateList(
				arrayOf(
					intArrayOf(-android.R.attr.state_checked),
					intArrayOf(android.R.attr.state_checked)
				),
				intArrayOf(uncheckedTextColor, checkedTextColor)
			)
			(view as Button).setTextColor(colorStateList)
			val arrayOfDrawables = arrayOfNulls<Drawable>(2)
			// mutate gives each child its own drawable state, so coloring one segment leaves the
			// copies loaded for the others unchanged.
			var defaultDrawable = resources.getDrawable(R.drawable.segmented_shape, null).mutate()
			var defaultSelectedDrawable =
				resources.getDrawable(R.drawable.segmented_stroke_shape, null).mutate()
			(defaultDrawable as GradientDrawable).setColor(dynamicStrokeColor)
			(defaultDrawable as GradientDrawable).setStroke(width, dynamicStrokeColor)
			(defaultSelectedDrawable as GradientDrawable).setStroke(width, dynamicStrokeColor)
			defaultDrawable.setCornerRadii(cornerRadii.getCornerRadii(view))
			defaultSelectedDrawable.setCornerRadii(cornerRadii.getCornerRadii(view))
			val selectedDrawable =
				resources.getDrawable(R.drawable.segmented_stroke_shape, null).mutate()
			(selectedDrawable as GradientDrawable).setStroke(width, dynamicStrokeColor)
			selectedDrawable.setColor(selectedColor)
			selectedDrawable.cornerRadii = cornerRadii.getCornerRadii(view)
			// Replaces the fill set just above with the stroke color at alpha 50 of 255, about 20%
			// opacity.
			selectedDrawable.setColor(
				Color.argb(
					50,
					Color.red(dynamicStrokeColor),
					Color.green(dynamicStrokeColor),
					Color.blue(dynamicStrokeColor)
				)
			)

			// The pressed-but-unchecked look: the outline with the translucent fill layered on
			// top.
			val selectedStrokeDrawable = LayerDrawable(arrayOf(defaultSelectedDrawable, selectedDrawable))

			arrayOfDrawables[0] = defaultSelectedDrawable
			arrayOfDrawables[1] = defaultDrawable
			// Layer 0 is the outline shape and layer 1 the filled shape, and the transition
			// cross-fades between them.
			val transitionDrawable = TransitionDrawable(arrayOfDrawables)
			// Unchecked children get a zero-length reverse so they start in the opposite state
			// from the checked one; the 200 ms fades in the listener then swap the two.
			if ((view as RadioButton).isChecked) {
				checkedId = view.getId()
			} else {
				transitionDrawable.reverseTransition(0)
			}
			val stateListDrawable = StateListDrawable()
			// Added before the wild card, because a StateListDrawable uses the first state that
			// matches.
			stateListDrawable.addState(
				intArrayOf(-android.R.attr.state_checked, android.R.attr.state_pressed),
				selectedStrokeDrawable
			)
			stateListDrawable.addState(StateSet.WILD_CARD, transitionDrawable)
			transitionDrawables!![view.getId()] = transitionDrawable
			view.setBackground(stateListDrawable)
			// Passed to super so it stays installed, since the override below only stores the
			// caller's listener.
			super.setOnCheckedChangeListener { group, i ->
				if (checkedId != 0) {
					// Fades the previous segment back; the !! requires that id to have an entry in
					// the map.
					transitionDrawables!![checkedId]!!.reverseTransition(200)
				}
				if (i != View.NO_ID) {
					transitionDrawables!![i]!!.startTransition(200)
				}
				// NO_ID (-1) is stored as 0, so a cleared group has no segment to fade out on the
				// next change.
				checkedId = if (i == View.NO_ID) 0 else i
				if (onCheckedChangeListener != null) {
					onCheckedChangeListener!!.onCheckedChanged(group, i)
				}
			}
			// The last child keeps its original layout params, so only the gaps between children
			// overlap.
			if (index == count - 1) {
				break
			}
			val lp = view.getLayoutParams() as LayoutParams
			// Rebuilt from the old width, height and weight only, so any other margins from the
			// layout are dropped.
			val newLp = LayoutParams(lp.width, lp.height, lp.weight)
			if (getOrientation() == RadioGroup.HORIZONTAL) {
				// With a 2 px stroke, each segment's trailing edge extends 2 px under the next
				// one, so their borders coincide.
				newLp.setMargins(0, 0, -width, 0)
			} else {
				newLp.setMargins(0, 0, 0, -width)
			}
			view.setLayoutParams(newLp)
		}
	}

	override fun onViewRemoved(child: View) {
		super.onViewRemoved(child)
		// Relies on onFinishInflate having already created the map.
		transitionDrawables!!.remove(child.getId())
	}

	override fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener?) {
		// Only stores the listener; the internal listener installed in onFinishInflate is what
		// calls it.
		this.onCheckedChangeListener = onCheckedChangeListener
	}

	companion object {
		private const val ZERO = 0
	}

	init {
		// These are defaults; the attribute reads below replace them unless the view is in edit
		// mode.
		strokeColor = getColorFromRes(R.color.color_C9B5EE)
		selectedColor = getColorFromRes(R.color.color_C9B5EE)
		checkedTextColor = context.resolveThemeColor(R.attr.color_black_50)
		uncheckedTextColor = context.resolveThemeColor(R.attr.color_black_50)
		val r = GlobalAccess.G
		strokeWidth = ResourceUtils.getDimensionValue(R.dimen.stroke_width).toInt()
		cornerRadius = ResourceUtils.getDimensionValue(R.dimen.stroke_corner_radius).toInt().toFloat()
		cornerRadiiHelper = SegmentCorners(this, cornerRadius!!)
		if (!isInEditMode) {
			val ta = getContext()
				.theme.obtainStyledAttributes(attrs, StyleableAttrs.SEGMENTED_ATTRS, 0, 0)
			try {
				// Attribute indexes: 0 stroke width, 2 corner radius, 3 stroke color, 1 checked
				// text, 4 unchecked text, 5 selected color.
				strokeWidth = ta.getDimension(
					0,
					strokeWidth.toFloat()
				).toInt()
				cornerRadius = ta.getDimension(
					2,
					cornerRadius!!
				)
				strokeColor = ta.getColor(3, strokeColor)
				checkedTextColor =
					ta.getColor(1, checkedTextColor)
				uncheckedTextColor = ta.getColor(
					4,
					uncheckedTextColor
				)
				selectedColor =
					ta.getColor(5, selectedColor)

			} finally {
				// Recycles the array even if one of the reads throws.
				ta.recycle()
			}
		}
		// Rebuilt so the helper uses the radius after the attributes have been applied.
		cornerRadiiHelper = SegmentCorners(this, cornerRadius!!)
	}
}
