/*
 * Abstract base for RecyclerView view holders that passes the row's root view straight to
 * RecyclerView.ViewHolder.
 */
package app.account.password;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
  public BaseViewHolder( View rootView) {
    super(rootView);
  }
}
