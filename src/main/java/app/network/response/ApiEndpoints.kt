package app.network.response

import net.ralmero.ApiConfig

/**
 * Paths of the account management requests sent by the service account screens.
 */
object ApiEndpoints {
    const val defaultServiceAddressEndpoint = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/DefaultServiceAddress"
    const val paperlessEndpoint = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/Paperless"
    const val PUT_MAILING_ADDRESS = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/MailingAddress"
    const val CIS_UPDATE_MAILING_ADDRESS = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/CisMailingAddress"
    const val CIS_UPDATE_PAPERLESS = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/CisPaperless"
    const val nickNameEndpoint = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/NickName"
    const val deleteAccountEndpoint = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/Unlink"
    const val billFormatEndpoint = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/BillFormat"
    const val billFormatEmailEndpoint = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/BillFormat/Email"
    const val linkAccountEndpoint = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/Link"
    const val validateAddressEndpoint = ApiConfig.validationServiceApiUrl + "api/1/Address/Validate"
    const val accountCountEndpoint = ApiConfig.accountManagementServiceUrl + "api/1/Accounts/Count"
}
