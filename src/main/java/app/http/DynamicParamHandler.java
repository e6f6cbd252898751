/*
 * Applies one service-method argument to a RequestBuilder in one of two ways chosen by mode. In
 * mode 0 it passes f(i) and h(i) of a headers object to the builder's headers for every index from
 * 0 to size-1. Otherwise it makes the argument's text the request's relative URL. A null argument
 * in either mode fails with an error that names the method and the parameter index.
 */
package app.http;

import http.ScmSeriesHolder;

import java.lang.reflect.Method;

public final class DynamicParamHandler extends ParamHandler {
    // 0: headers parameter, otherwise @Url parameter
    public final int mode;

    public final Method method;
    public final int parameterIndex;

    /**
     * Argument order: i is the parameter index used in errors, and i3 is the mode.
     */
    public DynamicParamHandler(Method method, int i, int i3) {
        this.mode = i3;
        this.method = method;
        this.parameterIndex = i;
    }

    @Override // app.http.ParamHandler
    public final void apply(RequestBuilder requestBuilder, Object obj) {
        switch (this.mode) {
            case 0:
                rb.u_2 headers = (rb.u_2) obj;
                if (headers == null) {
                    throw ParamHandler.parameterError(this.method, this.parameterIndex, "Headers parameter must not be null.", new Object[0]);
                }
                ScmSeriesHolder scmSeriesHolder = requestBuilder.headersBuilder;
                int size = headers.size();
                for (int i = 0; i < size; i++) {
                    scmSeriesHolder.add(headers.f(i), headers.h(i));
                }
                break;
            default:
                if (obj == null) {
                    throw ParamHandler.parameterError(this.method, this.parameterIndex, "@Url parameter is null.", new Object[0]);
                }
                requestBuilder.relativeUrl = obj.toString();
                break;
        }
    }
}
