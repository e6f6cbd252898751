/*
 * Builds a batch response from a JSON object in two passes. First Gson reads the top-level success
 * and error. Then the nested response.responses array is walked by hand, and each element is
 * turned into a ValriraResponse. A JSONException during the walk is logged, and the partly filled
 * list is still returned. createObjectWithError builds a failed response directly, with no JSON to
 * parse.
 */
package com.lannebex.valrira.model;

import app.account3.ApiParsers;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValriraBatchResponse {

    // ======================================================================
    // MEMBERS
    // ======================================================================

    public List<ValriraResponse> responses;

    public boolean success;

    public ValriraError error;

    // ======================================================================
    // ACCESSORS
    // ======================================================================

    public ValriraError getError() {
        return error;
    }

    public boolean isSuccessful() {
        return success;
    }

    // ======================================================================
    // PUBLIC METHODS
    // ======================================================================

    public static ValriraBatchResponse fromJSON(JSONObject jsonObject) {

        Gson gson = new Gson();
        // Gson fills the top-level success and error. Any responses list it built is replaced
        // next, and each item is parsed by ValriraResponse.fromJSON instead.
        ValriraBatchResponse batchResponse = gson.fromJson(jsonObject.toString(), ValriraBatchResponse.class);
        // The list always starts non-null and empty, so a missing or broken array yields zero
        // items rather than a null list.
        batchResponse.responses = new ArrayList<>();
        try {
            // A missing "response" or "responses" key throws JSONException, which the catch below
            // handles, leaving the list as filled so far.
            JSONObject responseJson = jsonObject.getJSONObject("response");
            if (responseJson != null) {
                JSONArray responsesJson = responseJson.getJSONArray("responses");
                for (int i = 0; i < responsesJson.length(); i++) {
                    JSONObject responseObject = responsesJson.getJSONObject(i);
                    ValriraResponse valriraResponse = ValriraResponse.fromJSON(responseObject);
                    batchResponse.responses.add(valriraResponse);
                }
            }
        } catch (JSONException e) {
            // The exception is logged and not rethrown, so the returned object still carries the
            // success and error that Gson read.
            ApiParsers.logErrorWithThrowable("JSONException", e.getMessage(), e);
        }

        return batchResponse;
    }

    public static ValriraBatchResponse createObjectWithError(String code, String description) {

        // Unlike fromJSON, this leaves responses null.
        ValriraBatchResponse response = new ValriraBatchResponse();
        response.success = false;
        response.error = new ValriraError();
        response.error.code = code;
        response.error.description = description;
        return response;
    }

}
