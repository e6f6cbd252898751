package viewmodel;

/**
 * Entry point of a fragment's component by which the fragment finds the factory of its injected
 * view models (as Hilt's generated entry points).
 */
public interface HiltViewModelEntryPoint {
}
