package app.http;

import java.lang.reflect.Method;

import okhttp3.HttpUrl;
import okhttp3.MediaType;

import rb.u_2;

/**
 * The parsed settings of one HTTP service method, as a ServiceMethod copies them: the service's
 * configuration (its base URL), the method, its HTTP method and relative URL, headers, content
 * type, body kind, parameter handlers, and whether it is a suspend function.
 */
public final class LifecycleHolder {
    /** The configuration of the service the method belongs to. */
    public static final class Config {
        public final HttpUrl baseUrl;

        public Config(HttpUrl baseUrl) {
            this.baseUrl = baseUrl;
        }
    }

    public final Config config;
    public final Method method;
    public Class responseClass;
    public String httpMethod;
    public String relativeUrl;
    public u_2 headers;
    public MediaType body;
    public boolean hasBody;
    public boolean isFormEncoded;
    public boolean isMultipart;
    public ParamHandler[] parameterHandlers;
    public boolean isSuspend;

    public LifecycleHolder(Config config, Method method) {
        this.config = config;
        this.method = method;
    }
}
