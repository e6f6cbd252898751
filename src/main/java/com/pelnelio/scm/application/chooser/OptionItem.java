package com.pelnelio.scm.application.chooser;

import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One choice of a chooser list (a country, a state, a meter, a contact type ...): its id, title,
 * subtitle and description. A subclass overrides either name of each (optionId or getKey,
 * optionTitle/getTitle or getLabel, optionSubtitle or getSubtitle, optionDescription or
 * getDescription); the others read through to it. Java getters, so that Kotlin callers read them as
 * properties (item.optionId, item.title ...).
 */
public abstract class OptionItem implements Parcelable {

    public String optionId() { return getKey(); }
    public String getKey() { return ""; }
    public final String getOptionId() { return optionId(); }
    public final String optionKey() { return optionId(); }
    /** The id as a select answer's value (FieldOption, the form engine). */
    public String getValue() { return optionId(); }

    public String getTitle() { return optionTitle(); }
    public String optionTitle() { return getLabel(); }
    public String getLabel() { return ""; }

    public String getSubtitle() { String s = optionSubtitle(); return s == null ? "" : s; }
    public String optionSubtitle() { return ""; }

    public String getDescription() { return optionDescription(); }
    public String optionDescription() { return ""; }

    public String getDisplayText() { return getTitle(); }
    public String getAccessibilityText() { return getDisplayText(); }

    /** The choice as a select answer stores it: {id, title, subtitle, description}. */
    public JSONObject toJson() { return app.form.SelectionItem.optionJson(this); }
    public JSONObject toJsonObject() { return toJson(); }

    @Override
    public int describeContents() { return 0; }
}
