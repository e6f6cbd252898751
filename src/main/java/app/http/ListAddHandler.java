/*
 * Adds each non-null multipart part argument to the list held in the request's partsBuilder; null
 * arguments are skipped.
 */
package app.http;

import app.binding.DialogBuilder;

import java.util.ArrayList;

public final class ListAddHandler extends ParamHandler {
    /**
     * One shared instance serves every use, since the handler keeps no state.
     */
    public static final ListAddHandler INSTANCE = new ListAddHandler();

    @Override // app.http.ParamHandler
    public final void apply(RequestBuilder requestBuilder, Object obj) {
        okhttp3.MultipartBody.Part part = (okhttp3.MultipartBody.Part) obj;
        if (part != null) {
            DialogBuilder dialogBuilder = requestBuilder.partsBuilder;
            ((ArrayList) dialogBuilder.validations).add(part);
        }
    }
}
