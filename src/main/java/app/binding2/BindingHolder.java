package app.binding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import bindings.LoginContentBinding;

import com.pelnelio.scm.R;
import com.pelnelio.scm.application.widget.SCMButton;
import com.pelnelio.scm.application.widget.SCMTextView;
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

/**
 * Views of the login screen (activity_login): banners, credentials, sign-in entries, help and
 * legal links; the remember-me box and the options list are in content.
 */
public final class BindingHolder {
    public final CoordinatorLayout root;

    public final CardView cvBanner;

    public final ViewPager2 viewPagerPhotos;

    public final DotsIndicator dotsIndicator;

    public final ExSCMEditText eltUsername;

    public final ExSCMEditText eltPassword;

    public final SCMButton loginButton;

    public final SCMButton btnPasswordLess;

    public final SCMButton btnFingerprint;

    public final SCMTextView tvForgot;

    public final SCMTextView tvRegister;

    public final SCMTextView tvGuestRegister;

    public final SCMTextView privacyPolicyLink;

    public final SCMTextView faqLink;

    public final SCMTextView termsLink;

    public final LoginContentBinding content;

    private BindingHolder(View root) {
        this.root = (CoordinatorLayout) root;
        this.cvBanner = root.findViewById(R.id.cvBanner);
        this.viewPagerPhotos = root.findViewById(R.id.viewPagerPhotos);
        this.dotsIndicator = root.findViewById(R.id.dotsIndicator);
        this.eltUsername = root.findViewById(R.id.eltUsername);
        this.eltPassword = root.findViewById(R.id.eltPassword);
        this.loginButton = root.findViewById(R.id.loginButton);
        this.btnPasswordLess = root.findViewById(R.id.btnPasswordLess);
        this.btnFingerprint = root.findViewById(R.id.btnFingerprint);
        this.tvForgot = root.findViewById(R.id.tvForgot);
        this.tvRegister = root.findViewById(R.id.tvRegister);
        this.tvGuestRegister = root.findViewById(R.id.tvGuestRegister);
        this.privacyPolicyLink = root.findViewById(R.id.privacyPolicyLink);
        this.faqLink = root.findViewById(R.id.faqLink);
        this.termsLink = root.findViewById(R.id.termsLink);
        this.content = LoginContentBinding.bind(root);
    }

    public static BindingHolder inflate(LayoutInflater inflater) {
        return new BindingHolder(inflater.inflate(R.layout.activity_login, null, false));
    }
}
