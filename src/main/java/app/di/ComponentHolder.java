package app.di;

/**
 * Holds a component: the entry-point lookup unwraps it until it reaches a Component.
 */
public interface ComponentHolder {
    Object getComponent();
}
