/*
 * Stand-in for the Valrira weather SDK's animation settings (the SDK is not served): how long each
 * radar frame shows, and the loop's window and step.
 */
package animation;

import android.content.Context;

/** The radar loop's settings, one per process. */
public final class AnimationSettings {
    private static AnimationSettings instance;

    /** Milliseconds each frame shows. */
    public int frameDelay = 500;
    /** The loop's window before now and after now, and its step, in seconds. */
    public int pastSeconds = 7200;
    public int futureSeconds = 0;
    public int intervalSeconds = 600;

    public static synchronized AnimationSettings getInstance(Context context) {
        if (instance == null) instance = new AnimationSettings();
        return instance;
    }
}
