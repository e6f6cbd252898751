/*
 * Shows a hint view and its container while the watched field has focus, and hides both when focus
 * leaves.
 */
package app.util

import android.view.View
import android.widget.LinearLayout

class HintFocusListener(val hintView:View ,val hintViewContainer:LinearLayout) : View.OnFocusChangeListener{
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if(hasFocus){
            AppUtils.show(hintView)
            AppUtils.show(hintViewContainer)
        }else{
            AppUtils.hide(hintView)
            AppUtils.hide(hintViewContainer)
        }
    }
}
