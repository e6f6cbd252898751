package adapter.delegates;

import form.SelectionPayload;

/**
 * Callback fired when a plan is chosen in a form.
 */
public interface OnPlanSelected {


    public void onPlanSelected(SelectionPayload config);
}
