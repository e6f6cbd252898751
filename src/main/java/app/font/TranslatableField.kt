package app.font

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.pelnelio.scm.R

/**
 * The base of the app's labelled text fields (ExSCMEditText, ExSCMTextView): a vertical container
 * that inflates its field layout when it is made.
 */
abstract class TranslatableField(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        @Suppress("LeakingThis")
        initAttributes(context, attrs)
        // The field's label: the layout's hint attribute, shown by the field's input layout.
        context.obtainStyledAttributes(attrs, intArrayOf(R.attr.hint)).apply {
            getString(0)?.let { findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.text_input_layout)?.hint = it }
            recycle()
        }
    }

    /** Builds the field's content; subclasses inflate their layout here. */
    open fun initAttributes(context: Context, attrs: AttributeSet?) {
    }

    /** The layout of the field: a text input layout around an input_field_et edit text. */
    fun resolveLayoutId(context: Context, attrs: AttributeSet?): Int = R.layout.layout_text_input_field
}
