package app.solvifen;

import app.result2.Result2;
import app.error2.ApiErrorHandler;

/**
 * Parsear las respuestas de las WS relacionadas con los PassKeys.
 */
public final class PasskeyRequestParser extends ApiErrorHandler {
    //region SOBRESCRITURA DE 'ApiErrorHandler'
    @Override public final Result2 handleResponse( final String baseUrl, final int endpointId, final String what ) {
        //-- Parser según la petición
        switch( what ) {
            // The string passed as what selects the parser. The options requests pass false and
            // 24, and the other requests pass true and 0x8.
            case "MAKE_CREDENTIALS_OPTIONS":
                return parseResponse( this, baseUrl, endpointId, this::parseCredentialsOptions, null, false, 24 );
            case "MAKE_CREDENTIALS":
                return parseResponse( this, baseUrl, endpointId, this::parseMakeCredential, null, true, 0x8 );
            case "MAKE_ASSERTION":
                return parseResponse( this, baseUrl, endpointId, this::parserLoginTokenData, null, true, 0x8 );
            case "MAKE_ASSERTION_OPTIONS":
                return parseResponse( this, baseUrl, endpointId, this::parseAssertionOptions, null, false, 24 );
            case "DELETE_PASSKEY":
                return parseResponse( this, baseUrl, endpointId, this::parseDeletePasskey, null, true, 0x8 );

            // An unknown request is not parsed and returns an error result with an empty message.
            default:    return createErrorResult( baseUrl, endpointId, "" );
        }
    }
    //endregion
}
