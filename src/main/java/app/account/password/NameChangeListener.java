/*
 * Holds a reference to the owning DashboardFragment, supplied once at construction.
 */
package app.account.password;

public final class NameChangeListener {
  public final DashboardFragment owner;

  public NameChangeListener(DashboardFragment owner) {
    this.owner = owner;
  }
}
