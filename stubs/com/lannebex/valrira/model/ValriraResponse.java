/*
 * Stand-in for the Valrira weather SDK's response (the SDK is not served): one weather reply,
 * whether it succeeded, its error and its data as JSON.
 */
package com.lannebex.valrira.model;

import org.json.JSONObject;

/** One weather reply (see the file comment). */
public class ValriraResponse {
    public boolean success;
    public ValriraError error;
    public JSONObject response;

    /** Reads {success, error:{code, description}, response}. */
    public static ValriraResponse fromJSON(JSONObject json) {
        ValriraResponse reply = new ValriraResponse();
        reply.success = json.optBoolean("success");
        JSONObject error = json.optJSONObject("error");
        if (error != null) {
            reply.error = new ValriraError();
            reply.error.code = error.optString("code");
            reply.error.description = error.optString("description");
        }
        reply.response = json.optJSONObject("response");
        return reply;
    }

    /** The JSON text of a failed reply with this error, as fromJSON reads it. */
    public static String createWithError(String code, String description) {
        try {
            JSONObject error = new JSONObject().put("code", code).put("description", description);
            return new JSONObject().put("success", false).put("error", error).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
