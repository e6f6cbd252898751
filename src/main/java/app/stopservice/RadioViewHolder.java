/*
 * Row holder for MailingAddressAdapter that looks up the row's RadioButton once at construction,
 * so binding a row needs no further view search.
 */
package app.stopservice;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelio.scm.R;

public final class RadioViewHolder extends RecyclerView.ViewHolder {
    public final MailingAddressAdapter owner;
    public final RadioButton radioButton;

    public RadioViewHolder(MailingAddressAdapter owner, View view) {
        super(view);
        this.owner = owner;
        // If the view has no child with this id, findViewById returns null and radioButton stays
        // null.
        View findViewById = view.findViewById(R.id.rbArrayInput0);
        this.radioButton = (RadioButton) findViewById;
    }
}
