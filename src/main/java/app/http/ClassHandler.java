/*
 * Attaches each argument to the request builder as a tag keyed by the class given at construction.
 */
package app.http;

public final class ClassHandler extends ParamHandler {
    public final Class type;

    public ClassHandler(Class cls) {
        this.type = cls;
    }

    @Override // app.http.ParamHandler
    public final void apply(RequestBuilder requestBuilder, Object obj) {
        requestBuilder.httpRequestBuilder.tag(this.type, obj);
    }
}
