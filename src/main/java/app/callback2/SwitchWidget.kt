package app.callback2

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * The switch the app's switches (SCMSwitchButton) build on: a SwitchCompat whose thumb and track
 * drawables they tint.
 */
open class SwitchWidget(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs)
