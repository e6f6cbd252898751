package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.pelnelio.scm.R;
import com.pelnelio.scm.application.widget.SCMCheckBox;
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText;

import payments.ButtonBinding;

/**
 * Views of the mailing address form (fragment_mailing_address, app.account4.AddressFragment): the
 * address type, the address fields of each type (street, PO box, military), the other accounts to
 * update too, and the save/cancel buttons.
 */
public final class PaymentLocationBinding {
    public final CoordinatorLayout root;

    public final NestedScrollView container;
    public final ExSCMEditText eltAddressType;

    public final ExSCMEditText eltGoogleAddress;

    public final ExSCMEditText eltStreetNumber;

    public final ExSCMEditText eltPOBox;

    public final ExSCMEditText eltStreetName;

    public final ExSCMEditText eltAddressLine1;

    public final ExSCMEditText eltAddressLine2;

    public final ExSCMEditText eltZipCode;

    public final ExSCMEditText eltPostalCode;

    public final ExSCMEditText eltCity;

    public final ExSCMEditText eltState;

    public final ExSCMEditText eltCountry;

    public final ExSCMEditText eltAPO;

    public final ExSCMEditText eltAE;

    public final ExSCMEditText eltOtherAccounts;

    public final LinearLayout llMilitaryFields;

    /** Whether the other accounts get the same mailing address (ValidationRule calls it rememberCheckBox). */
    public final SCMCheckBox checkBox;

    public final SCMCheckBox rememberCheckBox;

    public final ButtonBinding buttons;

    private PaymentLocationBinding(View root) {
        this.root = (CoordinatorLayout) root;
        this.container = root.findViewById(R.id.container);
        this.eltAddressType = root.findViewById(R.id.eltAddressType);
        this.eltGoogleAddress = root.findViewById(R.id.eltGoogleAddress);
        this.eltStreetNumber = root.findViewById(R.id.eltStreetNumber);
        this.eltPOBox = root.findViewById(R.id.eltPOBox);
        this.eltStreetName = root.findViewById(R.id.eltStreetName);
        this.eltAddressLine1 = root.findViewById(R.id.eltAddressLine1);
        this.eltAddressLine2 = root.findViewById(R.id.eltAddressLine2);
        this.eltZipCode = root.findViewById(R.id.eltZipCode);
        this.eltPostalCode = root.findViewById(R.id.eltPostalCode);
        this.eltCity = root.findViewById(R.id.eltCity);
        this.eltState = root.findViewById(R.id.eltState);
        this.eltCountry = root.findViewById(R.id.eltCountry);
        this.eltAPO = root.findViewById(R.id.eltAPO);
        this.eltAE = root.findViewById(R.id.eltAE);
        this.eltOtherAccounts = root.findViewById(R.id.eltOtherAccounts);
        this.llMilitaryFields = root.findViewById(R.id.llMilitaryFields);
        this.checkBox = root.findViewById(R.id.cbOtherAccounts);
        this.rememberCheckBox = this.checkBox;
        this.buttons = ButtonBinding.bind(root);
    }

    public static PaymentLocationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mailing_address, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PaymentLocationBinding(root);
    }
}
