/*
 * Turns the passkey web-service answers into Result2 values. parseResponse picks a parser method
 * by the request name and passes it to the inherited parseResponse. The options parsers build
 * MakeCredentialOptions or MakeAssertionOptions trees, keeping each object's raw JSON next to its
 * fields. The store and delete parsers return the status message, and the sign-in parser reuses
 * ResponseParser. A parse failure becomes an ErrorResult with the support message instead of an
 * exception.
 */
package app.solvifen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network2.ResponseParser;
import app.result2.ErrorResult;
import app.result2.Result2;
import app.result2.SuccessResult;
import app.error2.ApiErrorHandler;
import webauthn.AuthenticatorSelection;
import webauthn.Credential;
import webauthn.MakeAssertionOptions;
import webauthn.MakeCredentialOptions;
import webauthn.PubKeyCredParam;
import webauthn.Rp;
import webauthn.User;

/**
 * Parsear las respuestas de las WS relacionadas con los PassKeys.
 */
public final class PasskeyRequestParser extends ApiErrorHandler {
    //region SOBRESCRITURA DE 'ApiErrorHandler'
    @Override public final Result2 parseResponse( final String baseUrl, final int endpointId, final String what ) {
        //-- Parser según la petición
        switch( what ) {
            // The string passed as what selects the parser. The options requests hand the parser
            // the "data" object, the other requests the whole answer.
            case "MAKE_CREDENTIALS_OPTIONS":
                return parseResponse( baseUrl, endpointId, this::parseCredentialsOptions, "", false );
            case "MAKE_CREDENTIALS":
                return parseResponse( baseUrl, endpointId, this::parseMakeCredential, "", true );
            case "MAKE_ASSERTION":
                return parseResponse( baseUrl, endpointId, this::parserLoginTokenData, "", true );
            case "MAKE_ASSERTION_OPTIONS":
                return parseResponse( baseUrl, endpointId, this::parseAssertionOptions, "", false );
            case "DELETE_PASSKEY":
                return parseResponse( baseUrl, endpointId, this::parseDeletePasskey, "", true );

            // An unrecognized request name gives an error result instead of a parse.
            default:    return createErrorResult( baseUrl, endpointId, "" );
        }
    }
    //endregion

    //region PARSERS
    /** The creation options; jsonString keeps the whole object for the credential request. */
    public Result2 parseCredentialsOptions( final String json ) {
        // challenge is read with getString, so an answer without it fails as a whole. Every other
        // field is optional, becoming an empty string, 0, null or an empty list.
        try {
            final JSONObject o = new JSONObject( json );
            final JSONObject sel = o.optJSONObject( "authenticatorSelection" );
            final JSONObject rp = o.optJSONObject( "rp" );
            final JSONObject user = o.optJSONObject( "user" );
            // An absent pubKeyCredParams gives an empty list, whereas an absent excludeCredentials
            // gives null through credentials.
            final ArrayList<PubKeyCredParam> params = new ArrayList<>();
            final JSONArray p = o.optJSONArray( "pubKeyCredParams" );
            for( int i = 0; p != null && i < p.length(); i++ ) {
                final JSONObject e = p.getJSONObject( i );
                params.add( new PubKeyCredParam( e.toString(), e.optInt( "alg" ), e.optString( "type" ) ) );
            }
            return new SuccessResult( new MakeCredentialOptions( json, o.optString( "attestation", null ),
                    sel == null ? null : new AuthenticatorSelection( sel.toString(), sel.optBoolean( "requireResidentKey" ), sel.optString( "userVerification" ) ),
                    o.getString( "challenge" ), o.optString( "errorMessage" ),
                    credentials( o.optJSONArray( "excludeCredentials" ) ), extensions( o ), params,
                    rp == null ? null : new Rp( rp.toString(), rp.optString( "id" ), rp.optString( "name" ) ),
                    o.optString( "status" ), o.optLong( "timeout" ),
                    user == null ? null : new User( user.toString(), user.optString( "displayName" ), user.optString( "id" ), user.optString( "name" ) ) ) );
        } catch( Exception e ) {
            e.printStackTrace();
            return new ErrorResult( getSupportMessage() );
        }
    }

    /** The sign-in options; jsonString keeps the whole object for the credential request. */
    public Result2 parseAssertionOptions( final String json ) {
        try {
            final JSONObject o = new JSONObject( json );
            // Here errorMessage, rpId and userVerification become null when absent, unlike status,
            // which becomes an empty string.
            return new SuccessResult( new MakeAssertionOptions( json, credentials( o.optJSONArray( "allowCredentials" ) ),
                    o.getString( "challenge" ), o.optString( "errorMessage", null ), extensions( o ),
                    o.optString( "rpId", null ), o.optString( "status" ), o.optLong( "timeout" ),
                    o.optString( "userVerification", null ) ) );
        } catch( Exception e ) {
            e.printStackTrace();
            return new ErrorResult( getSupportMessage() );
        }
    }

    /** A stored passkey is answered with the status message. */
    public Result2 parseMakeCredential( final String json ) {
        return statusMessage( json );
    }

    public Result2 parseDeletePasskey( final String json ) {
        return statusMessage( json );
    }

    /** A passkey sign-in answers like a password sign-in: the login data. */
    public Result2 parserLoginTokenData( final String json ) {
        // Delegates to a ResponseParser built with 1 and this handler, and casts what invoke
        // returns to Result2.
        return (Result2) new ResponseParser( 1, this ).invoke( json );
    }

    private Result2 statusMessage( final String json ) {
        try {
            // Example: {"status":{"message":"OK"}} gives a success with "OK", and an answer with
            // no status object gives a success with an empty string. Text that is not JSON gives
            // the support error.
            final JSONObject status = new JSONObject( json ).optJSONObject( "status" );
            return new SuccessResult( status == null ? "" : status.optString( "message" ) );
        } catch( Exception e ) {
            e.printStackTrace();
            return new ErrorResult( getSupportMessage() );
        }
    }

    /**
     * Keeps null apart from empty: a missing array returns null and an empty one an empty list. A
     * non-object element throws to the caller's catch.
     */
    private static ArrayList<Credential> credentials( final JSONArray a ) throws Exception {
        if( a == null ) return null;
        final ArrayList<Credential> list = new ArrayList<>();
        for( int i = 0; i < a.length(); i++ ) {
            final JSONObject c = a.getJSONObject( i );
            list.add( new Credential( c.toString(), c.optString( "id" ), c.optString( "type" ) ) );
        }
        return list;
    }

    /**
     * Always returns a map, empty when there is no extensions object. Values are copied one level
     * deep, so nested objects stay JSON objects.
     */
    private static HashMap<String, Object> extensions( final JSONObject o ) throws Exception {
        final HashMap<String, Object> map = new HashMap<>();
        final JSONObject ext = o.optJSONObject( "extensions" );
        if( ext != null ) {
            for( Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                map.put( key, ext.get( key ) );
            }
        }
        return map;
    }
    //endregion
}
