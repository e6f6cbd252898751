package com.pelnelio.scm.application.widget.flexbox_radiogroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import app.usage.PresetListener
import com.google.android.flexbox.FlexboxLayout

/**
 * A radio group that wraps its options like a FlexboxLayout: of its checkable children (radio or
 * material buttons) one is checked at a time; tapping one checks it and tells the listener its id.
 */
class FlexBoxRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlexboxLayout(context, attrs) {

    private var listener: PresetListener? = null

    /** The id of the checked option, -1 for none. */
    var checkedRadioButtonId: Int = View.NO_ID
        private set

    val checkedButtonId: Int get() = checkedRadioButtonId

    fun setOnCheckedChangeListener(listener: PresetListener?) {
        this.listener = listener
    }

    /** Checks the option with the id (and unchecks the others), telling the listener. */
    fun check(id: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            (child as? Checkable)?.isChecked = child.id == id
        }
        checkedRadioButtonId = id
        listener?.onPresetSelected(id)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is Checkable) {
            if (child.isChecked) checkedRadioButtonId = child.id
            child.setOnClickListener { check(it.id) }
        }
    }

    /** Set while the checked option changes, so the children's check listeners do not recurse. */
    var isUpdatingChecks: Boolean = false

    val checkedId: Int get() = checkedRadioButtonId

    companion object {
        @JvmStatic
        fun setCheckedId(group: FlexBoxRadioGroup, id: Int) = group.check(id)
    }
}
