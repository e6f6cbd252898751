/*
 * Inflates a row made of a seek bar between back and forward image buttons, and sends their input
 * to the animation controls of a ValriraMapView. The constructor only binds the three child views.
 * Clicks and seek events reach this object only after setStepListener registers it as their
 * listener. The step listener must be a ValriraMapView, because every handler casts it to that
 * type. A button click steps the animation one frame, and a user drag pauses the animation if
 * needed and shows the frame at the bar's position.
 */
package com.lannebex.valrira.maps;

import com.pelnelio.scm.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import animation.AnimationControls;
import animation.AnimationPlayer;
import animation.DefaultLocationProvider;

/**
 * Linear layout that chains an animation seek bar
 * with forward and backward step buttons.
 */
public class AnimationStepView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    // ==============================================================
    // MEMBERS
    // ==============================================================

    public final SeekBar seekBar;
    public final ImageView forwardButton;
    public final ImageView backButton;
    /**
     * Set only by setStepListener, and read only through a cast to ValriraMapView to reach its
     * animationControls.
     */
    public DefaultLocationProvider stepListener;

    // ==============================================================
    // CONSTRUCTOR
    // ==============================================================

    public AnimationStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children become direct children of this layout,
        // which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.view_valrira_maps_animation_step, this, true);

        seekBar = (SeekBar) findViewById(R.id.valrira_animation_controller_seek_bar);
        backButton = (ImageView) findViewById(R.id.step_back_button);
        forwardButton = (ImageView) findViewById(R.id.step_forward_button);
    }

    // ==============================================================
    // ACCESSORS
    // ==============================================================

    public SeekBar getSeekBar() {
        return seekBar;
    }

    // ==============================================================
    // PUBLIC METHODS
    // ==============================================================

    public void setStepListener(DefaultLocationProvider stepListener) {

        this.stepListener = stepListener;
        // Listeners are attached here and not in the constructor, so taps or drags before
        // setStepListener is called do nothing.
        forwardButton.setOnClickListener((android.view.View.OnClickListener)this);
        backButton.setOnClickListener((android.view.View.OnClickListener)this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public final void onClick(View clickedView) {
        // stepListener must be an ValriraMapView; any other DefaultLocationProvider fails the cast,
        // and a null one fails on the field access.
        if (clickedView.getId() == R.id.step_forward_button)
            ((ValriraMapView) stepListener).animationControls.step(true);
        else if (clickedView.getId() == R.id.step_back_button)
            ((ValriraMapView) stepListener).animationControls.step(false);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int index, boolean fromUser) {

        // Calls to setProgress from code pass fromUser false and are ignored, so the player can
        // move the bar without the bar moving the player back.
        if (fromUser){
            DefaultLocationProvider listener = stepListener;
            //grab progress of seekbar
            int progress = seekBar.getProgress();
            //move animation to corresponding frame
            AnimationControls controls = ((ValriraMapView) listener).animationControls;

            //uncheck the play button
            controls.controlsView.playButton.setChecked(false);
            // After pausing, the state 3 is rewritten to 2, so the next check also runs in the
            // same call; any state other than 2 or 3 leaves the shown frame unchanged.
            if (controls.state == 3) {
                controls.player.pause();
                controls.state = 2;
            }
            if (controls.state == 2) {
                //step the animation player to the given index
                AnimationPlayer player = controls.player;
                // The progress value is used directly as a frame index, so the bar's maximum must
                // stay below frames.size(); for example, progress 4 shows frames.get(4).
                player.currentIndex = progress;
                player.showFrame(player.frames.get(progress));
            }
        }
    }

    /**
     * Touch start and stop need no handling, because all work happens in onProgressChanged.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { }

}
