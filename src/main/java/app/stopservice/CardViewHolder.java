/*
 * RecyclerView row holder that keeps its RequestTrackerAdapter and binding. It uses the binding's
 * root, cast to MaterialCardView, as the item view.
 */
package app.stopservice;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import app.util4.FragmentNotificationBinding;

public final class CardViewHolder extends RecyclerView.ViewHolder {

    public final RequestTrackerAdapter item;
    public final FragmentNotificationBinding binding;

    public CardViewHolder(RequestTrackerAdapter item, FragmentNotificationBinding binding) {

        // The cast throws ClassCastException if the root is not a MaterialCardView.
        super((MaterialCardView) binding.root);
        this.item = item;
        this.binding = binding;
    }
}
