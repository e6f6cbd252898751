/*
 * Builds the view holder for a row whose root is a ConstraintLayout. It requires a button, an
 * icon, a barrier and two text views. All but the barrier are wrapped in a NetworkRequestHandler
 * kept as binding, and the ProfileDispatcher is kept as presenter.
 */
package app.account.password;

import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMButton;
import com.pelnelio.scm.application.widget.SCMTextView;

import app.network.NetworkRequestHandler;
import app.attachment.ui.ProfileDispatcher;
import app.views.ViewLookup;

public final class ItemViewHolder extends BaseViewHolder {
  public final ProfileDispatcher presenter;
  public final NetworkRequestHandler binding;

  public ItemViewHolder( View rootView, ProfileDispatcher presenter) {
    super(rootView);
    this.presenter = presenter;
    // id follows each lookup in order, so a failure reports the first missing view. For example, a
    // missing second text view leaves id at 2131363939 for the exception message.
    int id = 2131362045;
    SCMButton button = (SCMButton) ViewLookup.findChild(rootView, 2131362045);
    if (button != null) {
      id = 2131362575;
      IconTextView iconView = (IconTextView) ViewLookup.findChild(rootView, 2131362575);
      if (iconView != null) {
        id = 2131363357;
        if ((Barrier) ViewLookup.findChild(rootView, 2131363357) != null) {
          id = 2131363926;
          SCMTextView firstText = (SCMTextView) ViewLookup.findChild(rootView, 2131363926);
          if (firstText != null) {
            id = 2131363939;
            SCMTextView secondText = (SCMTextView) ViewLookup.findChild(rootView, 2131363939);
            if (secondText != null) {
              // Throws ClassCastException when the root is not a ConstraintLayout, even though
              // every child was found.
              ConstraintLayout layout = (ConstraintLayout) rootView;
              binding = new NetworkRequestHandler(button, iconView, firstText, secondText);
              return;
            }
          }
        }
      }
    }
    String message = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
    throw new NullPointerException(message);
  }
}
