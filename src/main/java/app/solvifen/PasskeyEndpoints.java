/*
 * Holds the full URLs of the passkey service calls, each built by appending a fixed path to
 * ApiConfig.userManagementServiceUrl when the class loads.
 */
package app.solvifen;

import net.ralmero.ApiConfig;

/**
 * URL de los endpoints para llamar a los servicios.
 */
public final class PasskeyEndpoints {
    //region ATRIBUTOS DE CLASE
    public static final String makeCredentialOptionsUrl = ApiConfig.userManagementServiceUrl + "api/1/Passwordless/MakeCredentialOptions";
    /**
     * The paths have no leading slash, so the base URL must end with one.
     */
    public static final String makeCredentialUrl = ApiConfig.userManagementServiceUrl + "api/1/Passwordless/MakeCredential";
    public static final String makeAssertionUrl = ApiConfig.userManagementServiceUrl + "api/1/Passwordless/MakeAssertion";
    public static final String makeAssertionOptionsUrl = ApiConfig.userManagementServiceUrl + "api/1/Passwordless/MakeAssertionOptions";
    public static final String deletePasskeyUrl = ApiConfig.userManagementServiceUrl + "api/1/Passwordless/DeletePasswordlessUser";
    //endregion


    //region SINGLETON
    public static final PasskeyEndpoints instance = new PasskeyEndpoints();
    //endregion
}
