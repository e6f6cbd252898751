/*
 * A one-method contract for writing JSON that may throw JSONException.
 */
package app.json;

import org.json.JSONException;

public interface JsonWritable {
    void writeJson() throws JSONException;
}
