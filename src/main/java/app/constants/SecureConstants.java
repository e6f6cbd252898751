/*
 * Holds four string values read from SecureConstant's singleton once, during class initialization.
 * Because the fields are final, every later read returns those same values.
 */
package app.constants;

import com.pelnelio.scm.application.utils.SecureConstant;

/**
 * Secret values read once from {@link SecureConstant}.
 */
public abstract class SecureConstants {

    public static final String PRIMARY_SECRET;
    public static final String SECONDARY_SECRET;
    public static final String TERTIARY_SECRET;
    public static final String QUATERNARY_SECRET;

    static {
        // The getters run in this order during static initialization, and an exception from any of
        // them fails initialization of the whole class.
        SecureConstant secureConstant = SecureConstant.INSTANCE;

        PRIMARY_SECRET = secureConstant.getIvKey();
        secureConstant.getAppKey();
        SECONDARY_SECRET = secureConstant.getBrtClikPro();
        secureConstant.getClientKey();
        TERTIARY_SECRET = secureConstant.getBrtVenClikPro();
        secureConstant.getClientSecret();
        secureConstant.getPaymentKey();
        secureConstant.getPaymentSecret();
        QUATERNARY_SECRET = secureConstant.getBrtPayClikProd();
        secureConstant.getSigningKey();
    }
}
