package app.init2;

import app.di.Component;

/**
 * The fragment component, written in the form Hilt generates; a child of its activity's component.
 */
public final class FragmentComponent implements Component {
    public final ActivityComponent activityComponent;

    public FragmentComponent(ActivityComponent activityComponent) {
        this.activityComponent = activityComponent;
    }
}
