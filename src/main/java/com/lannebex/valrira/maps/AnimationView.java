/*
 * Frame layout whose constructor inflates the animation layout resource into itself, so the
 * layout's child views exist as soon as the view is built from XML.
 */
package com.lannebex.valrira.maps;

import com.pelnelio.scm.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Frame layout that holds the inflated animation layout.
 */
public class AnimationView extends FrameLayout {

    // ==============================================================
    // CONSTRUCTOR
    // ==============================================================

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes this frame layout the direct parent of the
        // inflated views.
        inflater.inflate(R.layout.view_valrira_maps_animation, this, true);
    }
}
