package app.account.password;

import android.view.View;

/**
 * Adds nothing to BaseViewHolder and keeps only the root view.
 */
public final class EmptyViewHolder extends BaseViewHolder {
  public EmptyViewHolder( View rootView) {
    super(rootView);
  }
}
