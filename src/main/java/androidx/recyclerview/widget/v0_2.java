package androidx.recyclerview.widget;

import android.view.View;

/**
 * The app's name for RecyclerView.ViewHolder (its list rows' holders extend it).
 */
public abstract class v0_2 extends RecyclerView.ViewHolder {
    public v0_2(View itemView) {
        super(itemView);
    }
}
