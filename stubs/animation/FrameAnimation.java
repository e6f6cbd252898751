/*
 * Stand-in for the Valrira weather SDK's frame animation (the SDK is not served): the loaded radar
 * frames of one loop and the view that shows its controls.
 */
package animation;

import android.view.View;

import com.lannebex.valrira.tiles.AnimationFrame;

import java.util.ArrayList;

/** The frames of one radar loop. */
public final class FrameAnimation {
    public final ArrayList<AnimationFrame> frames;
    public final View animationView;
    public Object overlay;
    public Object legend;

    public FrameAnimation(ArrayList<AnimationFrame> frames, View animationView) {
        this.frames = frames;
        this.animationView = animationView;
    }
}
