/*
 * Callback taking a response's code, body, identifiers, status and map.
 */
package app.util;

import java.util.HashMap;

public interface ResponseListener {
    void onResponse(String code, String responseString, String jsonId, String id, int status, HashMap callback);
}
