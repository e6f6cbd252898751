/*
 * Overrides the framework password transformation so the view displays text wrapped in
 * MaskedCharSequence.
 */
package app.ui

import android.text.method.PasswordTransformationMethod
import android.view.View

class PasswordMaskTransformationMethod : PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return MaskedCharSequence(source)
    }
}
