/*
 * Builds the view holder for a device row by checking that every required child view exists under
 * a MaterialCardView root. It keeps eight of those views in a DeviceBinding for later use. The
 * adapter passed in is stored as presenter. Construction either completes with binding set or
 * throws, so a built holder always has a binding.
 */
package app.account.password;

import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMSwitchButton;
import com.pelnelio.scm.application.widget.SCMTextView;

import app.help.MultiTypeAdapter;
import devices.DeviceBinding;
import app.views.ViewFinder;

public final class DeviceHolder extends RecyclerView.ViewHolder {
  public final MultiTypeAdapter presenter;
  public final DeviceBinding binding;

  /**
   * Children are looked up one at a time in a fixed order, and each lookup is nested inside the
   * success of the one before. Some lookups, such as the barriers, the group, the ConstraintLayout
   * and several text views, are only checked for presence and then dropped. The icon, the switch
   * and six text views are kept and passed to DeviceBinding. Reordering the checks only changes
   * which missing view gets reported first.
   */
  public DeviceHolder(MultiTypeAdapter presenter, View rootView) {
    super(rootView);
    this.presenter = presenter;
    // id always holds the ID of the lookup being tried, so when the chain stops early it names the
    // first view that was not found. For example, if 2131361932 is found but 2131361937 is not, id
    // is still 2131361937 when control reaches the throw, and the message carries that ID's
    // resource name.
    int id = 2131361932;
    if ((Barrier) ViewFinder.findChildViewById(rootView, 2131361932) != null) {
      id = 2131361937;
      if ((Barrier) ViewFinder.findChildViewById(rootView, 2131361937) != null) {
        id = 2131361940;
        if ((Barrier) ViewFinder.findChildViewById(rootView, 2131361940) != null) {
          id = 2131361951;
          if ((Barrier) ViewFinder.findChildViewById(rootView, 2131361951) != null) {
            id = 2131361973;
            if ((SCMTextView) ViewFinder.findChildViewById(rootView, 2131361973) != null) {
              // The root itself must be a MaterialCardView. This cast throws ClassCastException
              // for any other root type, before the remaining children are checked.
              MaterialCardView cardView = (MaterialCardView) rootView;
              id = 2131362519;
              if ((Group) ViewFinder.findChildViewById(rootView, 2131362519) != null) {
                id = 2131362713;
                if ((SCMTextView) ViewFinder.findChildViewById(rootView, 2131362713) != null) {
                  id = 2131362786;
                  IconTextView iconView = (IconTextView) ViewFinder.findChildViewById(rootView, 2131362786);
                  if (iconView != null) {
                    id = 2131362886;
                    if (ViewFinder.findChildViewById(rootView, 2131362886) != null) {
                      id = 2131363030;
                      if ((ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131363030) != null) {
                        id = 2131363033;
                        if ((SCMTextView) ViewFinder.findChildViewById(rootView, 2131363033) != null) {
                          id = 2131363516;
                          SCMSwitchButton switchButton = (SCMSwitchButton) ViewFinder.findChildViewById(rootView,
                              2131363516);
                          if (switchButton != null) {
                            id = 2131363667;
                            SCMTextView firstText = (SCMTextView) ViewFinder.findChildViewById(rootView, 2131363667);
                            if (firstText != null) {
                              id = 2131363762;
                              SCMTextView secondText = (SCMTextView) ViewFinder.findChildViewById(rootView, 2131363762);
                              if (secondText != null) {
                                id = 2131363795;
                                if ((SCMTextView) ViewFinder.findChildViewById(rootView, 2131363795) != null) {
                                  id = 2131363797;
                                  SCMTextView thirdText = (SCMTextView) ViewFinder.findChildViewById(rootView,
                                      2131363797);
                                  if (thirdText != null) {
                                    id = 2131363798;
                                    SCMTextView fourthText = (SCMTextView) ViewFinder.findChildViewById(rootView,
                                        2131363798);
                                    if (fourthText != null) {
                                      id = 2131363958;
                                      if ((SCMTextView) ViewFinder.findChildViewById(rootView, 2131363958) != null) {
                                        id = 2131363959;
                                        SCMTextView fifthText = (SCMTextView) ViewFinder.findChildViewById(rootView,
                                            2131363959);
                                        if (fifthText != null) {
                                          id = 2131364004;
                                          SCMTextView sixthText = (SCMTextView) ViewFinder.findChildViewById(rootView,
                                              2131364004);
                                          if (sixthText != null) {
                                            // The only path that assigns the final binding field,
                                            // reached only after all lookups have returned
                                            // non-null views.
                                            binding = new DeviceBinding(iconView, switchButton, firstText,
                                                secondText, thirdText, fourthText, fifthText, sixthText);
                                            return;
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached by falling out of any failed check. getResourceName turns the last tried ID into a
    // readable name for the exception message.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
