/*
 * RecyclerView row holder that keeps its MultiTypeAdapter and binding. It uses the binding's root,
 * cast to ConstraintLayout, as the item view.
 */
package app.stopservice;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.AddressDaoHolder;
import app.help.MultiTypeAdapter;

public final class ItemHolder extends RecyclerView.ViewHolder {

    public final MultiTypeAdapter item;
    public final AddressDaoHolder binding;

    public ItemHolder(MultiTypeAdapter item, AddressDaoHolder binding) {
        // The cast throws ClassCastException if the root is not a ConstraintLayout.
        super((ConstraintLayout) binding.root);
        this.item = item;
        this.binding = binding;
    }
}
