package bindings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelio.scm.R;
import com.pelnelio.scm.application.widget.SCMCheckBox;

/**
 * The part of the login screen below the credentials: the remember-me box and the list of
 * pre-login options (pay, outages, contact ...).
 */
public final class LoginContentBinding {
    public final SCMCheckBox rememberMeCheckBox;

    public final RecyclerView loginOptionsList;

    public LoginContentBinding(SCMCheckBox rememberMeCheckBox, RecyclerView loginOptionsList) {
        this.rememberMeCheckBox = rememberMeCheckBox;
        this.loginOptionsList = loginOptionsList;
    }

    public static LoginContentBinding bind(View root) {
        return new LoginContentBinding((SCMCheckBox) root.findViewById(R.id.rememberMeCheckBox),
                (RecyclerView) root.findViewById(R.id.loginOptionsList));
    }
}
