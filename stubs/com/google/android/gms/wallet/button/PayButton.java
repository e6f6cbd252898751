/*
 * Stand-in for Google Pay's PayButton (play-services-wallet is not served here): a plain view under
 * the library's name. The app's code only holds it in a view binding (app.binding2.DetailPanelBinding).
 */
package com.google.android.gms.wallet.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PayButton extends FrameLayout {
    public PayButton(Context context) {
        super(context);
    }

    public PayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
