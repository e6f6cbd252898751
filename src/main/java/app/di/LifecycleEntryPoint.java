package app.di;

/**
 * Entry point that the component managers look components up by (as Hilt's generated entry points).
 */
public interface LifecycleEntryPoint {
}
