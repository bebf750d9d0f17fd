package com.pririria.cybagerun.framework.network;

import com.pririria.cybagerun.framework.handler.NetworkHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;
import java.util.Map;

/**
 * Per-request details of a network call: query parameters, request headers and the path segments
 * appended for PUT/DELETE. The nested annotation declares a handler's method and response class.
 */
public class HttpCallDetails {

    private Map<String, String> mUserParams;
    private Map<String, String> mHeaders;
    private List<String> mUrlIdentifier;

    public Map<String, String> getUserParams() {
        return mUserParams;
    }

    public void setUserParams(Map<String, String> userParams) {
        mUserParams = userParams;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public List<String> getUrlIdentifier() {
        return mUrlIdentifier;
    }

    public void setUrlIdentifier(List<String> urlIdentifier) {
        mUrlIdentifier = urlIdentifier;
    }

    /**
     * Read by NetworkHandler at construction: the HTTP method and the class the response is parsed
     * into.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface HttpDetails {
        String url();

        NetworkHandler.HTTP_METHOD httpMethod();

        Class getClassName();
    }
}
