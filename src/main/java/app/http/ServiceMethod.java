/*
 * Holds the parsed description of one service method, copied field by field from a LifecycleHolder
 * at construction. Every field is final, so the values are fixed afterwards. The handler array is
 * the holder's own array, not a copy.
 */
package app.http;

import java.lang.reflect.Method;

public final class ServiceMethod {
    public final Class responseClass;
    public final boolean isSuspend;
    public final Method method;
    public final String httpMethod;
    public final okhttp3.HttpUrl baseUrl;
    public final okhttp3.MediaType body;
    public final rb.u_2 headers;
    public final String relativeUrl;
    public final ParamHandler[] parameterHandlers;
    public final boolean hasBody;
    public final boolean isFormEncoded;
    public final boolean isMultipart;

    public ServiceMethod(LifecycleHolder lifecycleHolder) {
        this.responseClass = lifecycleHolder.responseClass;
        this.method = lifecycleHolder.method;
        // This is the only value read through a nested object, so the holder's config must be
        // non-null here.
        this.baseUrl = lifecycleHolder.config.baseUrl;
        this.httpMethod = lifecycleHolder.httpMethod;
        this.relativeUrl = lifecycleHolder.relativeUrl;
        this.headers = lifecycleHolder.headers;
        this.body = lifecycleHolder.body;
        this.hasBody = lifecycleHolder.hasBody;
        this.isFormEncoded = lifecycleHolder.isFormEncoded;
        this.isMultipart = lifecycleHolder.isMultipart;
        this.parameterHandlers = lifecycleHolder.parameterHandlers;
        this.isSuspend = lifecycleHolder.isSuspend;
    }
}
