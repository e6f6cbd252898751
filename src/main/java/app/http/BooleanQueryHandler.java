/*
 * Turns a method argument into a query parameter: its toString() text goes first, null second,
 * with the stored encoded flag; null arguments add nothing.
 */
package app.http;

public final class BooleanQueryHandler extends ParamHandler {

    public final boolean encoded;

    public BooleanQueryHandler(boolean encoded) {
        this.encoded = encoded;
    }

    @Override // app.http.ParamHandler
    public final void apply(RequestBuilder requestBuilder, Object obj) {
        if (obj == null) {
            return;
        }
        requestBuilder.addQueryParam(obj.toString(), null, this.encoded);
    }
}
