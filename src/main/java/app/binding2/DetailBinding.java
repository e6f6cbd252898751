/*
 * Holds fourteen parts of one detail screen in public final fields: a constraint layout, two
 * request handlers, a content binding, five dialog builders, an address holder and four text
 * views. Nothing here inflates a layout or looks up views, so the code that calls the constructor
 * supplies every value.
 */
package app.binding2;

import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.AddressDaoHolder;
import app.binding.ContentBinding;
import app.binding.DialogBuilder;
import app.network.NetworkRequestHandler;

import com.pelnelio.scm.application.widget.SCMTextView;

public final class DetailBinding {
    public final ConstraintLayout constraintLayout;

    public final NetworkRequestHandler requestHandler1;

    public final NetworkRequestHandler requestHandler2;

    public final ContentBinding contentBinding;

    public final DialogBuilder dialogBuilder1;

    public final DialogBuilder dialogBuilder2;

    public final DialogBuilder dialogBuilder3;

    public final AddressDaoHolder addressDaoHolder;

    public final DialogBuilder dialogBuilder4;

    public final DialogBuilder dialogBuilder5;

    public final SCMTextView textView1;

    public final SCMTextView textView2;

    public final SCMTextView textView3;

    public final SCMTextView textView4;

    /**
     * Copies each stored argument into the field of the same name without null checks, so a null
     * argument stays null in its field.
     */
    public DetailBinding(RelativeLayout rootLayout, ConstraintLayout constraintLayout, NetworkRequestHandler requestHandler1, NetworkRequestHandler requestHandler2, ContentBinding contentBinding, DialogBuilder dialogBuilder1, DialogBuilder dialogBuilder2, DialogBuilder dialogBuilder3, AddressDaoHolder addressDaoHolder, DialogBuilder dialogBuilder4, DialogBuilder dialogBuilder5, SCMTextView textView1, SCMTextView textView2, SCMTextView textView3, SCMTextView textView4) {
        this.constraintLayout = constraintLayout;
        this.requestHandler1 = requestHandler1;
        this.requestHandler2 = requestHandler2;
        this.contentBinding = contentBinding;
        this.dialogBuilder1 = dialogBuilder1;
        this.dialogBuilder2 = dialogBuilder2;
        this.dialogBuilder3 = dialogBuilder3;
        this.addressDaoHolder = addressDaoHolder;
        this.dialogBuilder4 = dialogBuilder4;
        this.dialogBuilder5 = dialogBuilder5;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
    }
}
