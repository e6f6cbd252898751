/*
 * Holds the success flag and error of a response, which fromJSON fills in place. fromJSON parses
 * the string with Gson into a temporary instance and copies both fields across.
 */
package com.lannebex.valrira.model;

import com.google.gson.Gson;

public class ValriraBasics {

    // ======================================================================
    // MEMBERS
    // ======================================================================

    public ValriraError error;

    public boolean success;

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

    public void fromJSON(String jsonString) {
        // A null string leaves both fields as they were, while malformed JSON makes Gson throw.
        if (jsonString != null) {
            Gson gson = new Gson();
            // Gson creates a new object rather than filling this one, so the result is parsed
            // separately and its fields copied.
            ValriraBasics valriraBasics = gson.fromJson(jsonString, ValriraBasics.class);
            this.error = valriraBasics.error;
            this.success = valriraBasics.success;
        }
    }
}
