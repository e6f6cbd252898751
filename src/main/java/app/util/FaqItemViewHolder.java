/*
 * Row holder for a RecyclerView list that looks up its icon and title views once, when the row is
 * created, so that binding can reuse them.
 */
package app.util;

import com.pelnelio.scm.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelio.scm.application.widget.IconTextView;

public final class FaqItemViewHolder extends RecyclerView.ViewHolder {
    public final IconTextView iconView;
    public final TextView titleView;

    public FaqItemViewHolder(View view) {
        super(view);
        // Either field is null if the row layout lacks that id.
        iconView = (IconTextView) view.findViewById(R.id.faq_item_expandable_icon);
        titleView = (TextView) view.findViewById(R.id.txtNotificationDetails);
    }
}
