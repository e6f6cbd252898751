package entrypoints;

/**
 * Entry point of the singleton component by which a fragment looks up the bound values of the
 * "disable fragment getContext fix" flag (as Hilt's generated entry points).
 */
public interface ContextFixEntryPoint {
}
