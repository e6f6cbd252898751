package app.http;

import app.binding.DialogBuilder;
import http.ScmSeriesHolder;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The request of one service-method call while its ParamHandlers apply the arguments: the URL
 * (base and relative, turned into a URL builder by the first query parameter), the OkHttp request
 * builder (tags), the headers and, for multipart calls, the parts (partsBuilder.validations, a list).
 */
public final class RequestBuilder {
    public final HttpUrl baseUrl;
    public String relativeUrl;
    public HttpUrl.Builder urlBuilder;
    public final Request.Builder httpRequestBuilder = new Request.Builder();
    public final ScmSeriesHolder headersBuilder = new ScmSeriesHolder(6);
    public DialogBuilder partsBuilder;

    public RequestBuilder(HttpUrl baseUrl, String relativeUrl) {
        this.baseUrl = baseUrl;
        this.relativeUrl = relativeUrl;
    }

    /** Adds the query parameter [name]=[value] ([value] null: the name alone). */
    public void addQueryParam(String name, String value, boolean encoded) {
        if (relativeUrl != null) {
            urlBuilder = baseUrl.newBuilder(relativeUrl);
            if (urlBuilder == null) {
                throw new IllegalArgumentException("Malformed URL. Base: " + baseUrl + ", Relative: " + relativeUrl);
            }
            relativeUrl = null;
        }
        if (encoded) {
            urlBuilder.addEncodedQueryParameter(name, value);
        } else {
            urlBuilder.addQueryParameter(name, value);
        }
    }
}
