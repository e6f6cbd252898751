package app.di;

/**
 * Supplies the application's singleton component to FragmentComponentManager (kind 0): the
 * application that owns it, as Hilt's ComponentSupplier in a generated application class.
 */
public final class ComponentSupplier {
    public final Object owner;

    public ComponentSupplier(Object owner) {
        this.owner = owner;
    }
}
