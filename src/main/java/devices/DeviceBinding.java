package devices;

import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMSwitchButton;
import com.pelnelio.scm.application.widget.SCMTextView;

/**
 * The views of one trusted device row (device_items, kept by DeviceHolder): the menu icon, the
 * trust switch and the device's texts.
 */
public final class DeviceBinding {
    public final IconTextView actionIcon;

    public final SCMSwitchButton enableSwitch;

    public final SCMTextView identifierText;

    public final SCMTextView valueText;

    public final SCMTextView titleText;

    public final SCMTextView descriptionText;

    public final SCMTextView createdDateText;

    public final SCMTextView expiryDateText;

    public DeviceBinding(IconTextView actionIcon, SCMSwitchButton enableSwitch, SCMTextView identifierText,
            SCMTextView valueText, SCMTextView titleText, SCMTextView descriptionText, SCMTextView createdDateText,
            SCMTextView expiryDateText) {
        this.actionIcon = actionIcon;
        this.enableSwitch = enableSwitch;
        this.identifierText = identifierText;
        this.valueText = valueText;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.createdDateText = createdDateText;
        this.expiryDateText = expiryDateText;
    }
}
