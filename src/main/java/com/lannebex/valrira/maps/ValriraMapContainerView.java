/*
 * Frame layout that inflates its own child layout and wires up the map inside it. It finds the map
 * view and the animation view by id, then gives the map view the animation view and the separate
 * map child. The getters return those references, which are fixed at construction.
 */
package com.lannebex.valrira.maps;

import com.pelnelio.scm.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class ValriraMapContainerView extends FrameLayout {
    public final ValriraMapView valriraMapView;

    public final AnimationView animationView;

    public ValriraMapContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the inflated children directly under this frame, which is why the
        // findViewById calls below can find them; they must run after this inflate.
        layoutInflater.inflate(2131558957, this, true);

        valriraMapView = findViewById(R.id.valriraMapView);
        animationView = findViewById(R.id.animationView);
        // Both the animation container and the map view are handed to valriraMapView during
        // construction.
        valriraMapView.setAnimationContainer(animationView);
        valriraMapView.setGoogleMapView(findViewById(R.id.map));
    }

    public ValriraMapView getValriraMapView() {
        return valriraMapView;
    }

    public AnimationView getAnimationView() {
        return animationView;
    }
}
