/*
 * Stand-in for the Valrira weather SDK's loop controls (the SDK is not served): the play button
 * and the loading indicator of the radar loop. Only the members the app calls.
 */
package com.lannebex.valrira.maps;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

/** The radar loop's play button and loading indicator. */
public class AnimationControlView extends LinearLayout {
    public final ToggleButton playButton;
    public final ProgressBar progressBar;

    public AnimationControlView(Context context) {
        super(context);
        playButton = new ToggleButton(context);
        progressBar = new ProgressBar(context);
        addView(playButton);
        addView(progressBar);
    }
}
