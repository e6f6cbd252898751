package app.model3;

import java.util.ArrayList;

/**
 * One step of a dynamic form (FormDataUtils.loadStepConfigs): its id and title, the labels of its
 * cancel and next buttons (also read as negativeButtonText and positiveButtonText), and its fields
 * in items (typed as data and fields by FormSections.kt).
 */
public final class FormSection {
    public String avatarUrl;
    public String displayName;
    public String email;
    public ArrayList items;
    public String phone;
    public String token;
    public String userId;
    public String id = "";
    public String title = "";
    public String titleMlKey = "";
    public String cancelButtonTitle = "";
    public String cancelButtonTitleMlKey = "";
    public String nextButtonTitle = "";
    public String nextButtonTitleMlKey = "";

    public String getNegativeButtonText() {
        return cancelButtonTitle;
    }

    public String getPositiveButtonText() {
        return nextButtonTitle;
    }

    /** The same button texts under the start form's names. */
    public String getSecondaryButtonText() {
        return cancelButtonTitle;
    }

    public String getPrimaryButtonText() {
        return nextButtonTitle;
    }
}
