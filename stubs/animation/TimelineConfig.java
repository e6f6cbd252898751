/*
 * Stand-in for the Valrira weather SDK's loop timeline (the SDK is not served): the window of radar
 * times a loop covers and its step, read from the animation settings.
 */
package animation;

import android.content.Context;

/** The radar loop's window and step (seconds). */
public final class TimelineConfig {
    public int pastSeconds = 7200;
    public int futureSeconds = 0;
    public int intervalSeconds = 600;

    /** Takes the window and step of the animation settings. */
    public void load(Context context) {
        AnimationSettings settings = AnimationSettings.getInstance(context);
        pastSeconds = settings.pastSeconds;
        futureSeconds = settings.futureSeconds;
        intervalSeconds = Math.max(1, settings.intervalSeconds);
    }
}
