package app.solvifen;

import net.ralmero.ApiConfig;
import text.StringUtils;

/**
 * URL de los endpoints para llamar a los servicios.
 */
public final class PasskeyEndpoints {
    //region ATRIBUTOS DE CLASE
    public static final String makeCredentialOptionsUrl = StringUtils.combine(
            ApiConfig.baseUrl, "api/1/Passwordless/MakeCredentialOptions" );
    /**
     * Each URL is joined to the base URL once, when the class is first loaded.
     */
    public static final String makeCredentialUrl = StringUtils.combine(
            ApiConfig.baseUrl, "api/1/Passwordless/MakeCredential" );
    public static final String makeAssertionUrl = StringUtils.combine(
            ApiConfig.baseUrl, "api/1/Passwordless/MakeAssertion" );
    public static final String makeAssertionOptionsUrl = StringUtils.combine(
            ApiConfig.baseUrl, "api/1/Passwordless/MakeAssertionOptions" );
    public static final String deletePasskeyUrl = StringUtils.combine(
            ApiConfig.baseUrl, "api/1/Passwordless/DeletePasswordlessUser" );
    //endregion


    //region SINGLETON
    public static final PasskeyEndpoints instance = new PasskeyEndpoints();
    //endregion
}
