/*
 * Stand-in for the Valrira weather SDK's step listener type (the SDK is not served): what the loop's
 * step bar (AnimationStepView) reports to; the map view (ValriraMapView) is one.
 */
package animation;

/** Receives the step bar's steps (the SDK's map view). */
public interface DefaultLocationProvider {
}
