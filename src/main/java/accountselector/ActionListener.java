/*
 * Declares one no-argument callback, onAction, for listeners to implement.
 */
package accountselector;

public interface ActionListener {
    void onAction();
}
