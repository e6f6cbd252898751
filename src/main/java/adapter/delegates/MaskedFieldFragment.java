/*
 * Holds a mask provider and a form field for a masked input, and offers a static lookup from a
 * field's rule type to its input mask pattern. The lookup reads only the field's rules, not the
 * instance fields, so it can be called without a fragment. Unknown types yield an empty mask.
 */
package adapter.delegates;

import app.binding.MarketingBinding;
import app.font.FormField;
import app.base.BaseFragment;
import app.model3.FieldRules;
import app.model3.DynamicFormData;
import text.StringUtils;
import app.util.AppUtils;
import app.util.FormDataUtils;
import app.util.SupportLinks;

public final class MaskedFieldFragment extends BaseFragment {
    public MarketingBinding maskProvider;
    public FormField textWatcherHelper;

    // Input mask for the field's format type, or "" when the type has none.
    public static String getInputMask(DynamicFormData selectionPayload) {
        FieldRules fieldRules = selectionPayload.getRules();
        String type;
        if (fieldRules != null) {
            type = fieldRules.getType();
        } else {
            type = null;
        }
        // No rules or no type both fall through to the empty mask; the string switch is
        // case-sensitive, so "phone" also gives "".
        if (type != null) {
            switch (type) {
                case "ACCOUNT": {
                    FormDataUtils formats = SupportLinks.helper;
                    return "########-##";
                }
                case "SSN": {
                    FieldRules ssnRules = selectionPayload.getRules();
                    // The rules are read again here; a max length of 4 gives "####", while 5 or
                    // more gives the dashed pattern below.
                    if (AppUtils.toInt(ssnRules != null ? Integer.valueOf(ssnRules.getMaxLength()) : null) < 5) {
                        // Short values get one "#" per allowed character.
                        FieldRules shortRules = selectionPayload.getRules();
                        return StringUtils.repeat(AppUtils.toInt(shortRules != null ? Integer.valueOf(shortRules.getMaxLength()) : null), "#");
                    }
                    FormDataUtils formats = SupportLinks.helper;
                    return "###-##-####";
                }
                case "PHONE": {
                    FormDataUtils formats = SupportLinks.helper;
                    return "(###) ###-####";
                }
                case "TAXID": {
                    FormDataUtils formats = SupportLinks.helper;
                    return "##-#######";
                }
                case "ZIPCODE": {
                    FormDataUtils formats = SupportLinks.helper;
                    return "#####-####";
                }
                default:
                    break;
            }
        }
        // Any type without a case, such as "EMAIL", ends here, so callers get "" rather than null.
        return "";
    }
}
