package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.pelnelio.scm.R;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMButton;
import com.pelnelio.scm.application.widget.SCMTextView;

/**
 * Views of My Profile (fragment_profile_dashboard): the profile rows, the contact and security
 * sections, push and marketing preferences, and the account actions.
 */
public final class ProfileBinding {
    public final CoordinatorLayout root;

    public final NestedScrollView container;

    public final SCMTextView profileTitle;

    public final RecyclerView settingsList;

    public final SCMTextView editProfileTitle;

    public final SCMTextView contactTitle;

    public final SCMTextView emailTitle;

    public final SCMButton changeEmailButton;

    public final SCMTextView phoneTitle;

    public final SCMButton changePhoneButton;

    public final SCMButton changePasswordButton;

    public final IconTextView expandToggle;

    public final SCMTextView securityTitle;

    public final SCMTextView twoFactorTitle;

    public final SwitchCompat tfaSwitch;

    public final SCMTextView tfaAuthenticationSetUp;

    public final SCMTextView preferencesTitle;

    public final SwitchCompat notificationSwitch;

    public final MaterialCardView cardMarketingPref;

    public final SCMTextView marketingInfo;

    public final MaterialButton btnViewMode;

    public final RecyclerView optionsList;

    public final SCMButton deleteAccountButton;

    public final SCMButton logoutButton;

    private ProfileBinding(View root) {
        this.root = (CoordinatorLayout) root;
        this.container = root.findViewById(R.id.container);
        this.profileTitle = root.findViewById(R.id.profileTitle);
        this.settingsList = root.findViewById(R.id.settingsList);
        this.editProfileTitle = root.findViewById(R.id.editProfileTitle);
        this.contactTitle = root.findViewById(R.id.contactTitle);
        this.emailTitle = root.findViewById(R.id.emailTitle);
        this.changeEmailButton = root.findViewById(R.id.changeEmailButton);
        this.phoneTitle = root.findViewById(R.id.phoneTitle);
        this.changePhoneButton = root.findViewById(R.id.changePhoneButton);
        this.changePasswordButton = root.findViewById(R.id.changePasswordButton);
        this.expandToggle = root.findViewById(R.id.expandToggle);
        this.securityTitle = root.findViewById(R.id.securityTitle);
        this.twoFactorTitle = root.findViewById(R.id.twoFactorTitle);
        this.tfaSwitch = root.findViewById(R.id.tfaSwitch);
        this.tfaAuthenticationSetUp = root.findViewById(R.id.tfaAuthenticationSetUp);
        this.preferencesTitle = root.findViewById(R.id.preferencesTitle);
        this.notificationSwitch = root.findViewById(R.id.notificationSwitch);
        this.cardMarketingPref = root.findViewById(R.id.cardMarketingPref);
        this.marketingInfo = root.findViewById(R.id.marketingInfo);
        this.btnViewMode = root.findViewById(R.id.btnViewMode);
        this.optionsList = root.findViewById(R.id.optionsList);
        this.deleteAccountButton = root.findViewById(R.id.deleteAccountButton);
        this.logoutButton = root.findViewById(R.id.logoutButton);
    }

    public static ProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_profile_dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ProfileBinding(root);
    }
}
