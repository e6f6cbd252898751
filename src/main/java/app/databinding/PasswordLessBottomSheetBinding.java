package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelnelio.scm.R;
import com.pelnelio.scm.application.widget.SCMCheckBox;
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText;

import payments.ButtonBinding;

/**
 * Views of the password-less enrolment sheet (bottom_sheet_password_less): the password, the
 * password-less choice and the submit and cancel buttons.
 */
public final class PasswordLessBottomSheetBinding {
    private final View root;

    public final CoordinatorLayout container;

    public final ExSCMEditText eltPassword;

    public final SCMCheckBox passwordLessCheckBox;

    public final ButtonBinding buttonLayout;

    private PasswordLessBottomSheetBinding(View root) {
        this.root = root;
        this.container = root.findViewById(R.id.container);
        this.eltPassword = root.findViewById(R.id.eltPassword);
        this.passwordLessCheckBox = root.findViewById(R.id.passwordLessCheckBox);
        this.buttonLayout = ButtonBinding.bind(root.findViewById(R.id.buttonLayout));
    }

    public View getRoot() {
        return root;
    }

    public static PasswordLessBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new PasswordLessBottomSheetBinding(inflater.inflate(R.layout.bottom_sheet_password_less, parent, attachToParent));
    }
}
