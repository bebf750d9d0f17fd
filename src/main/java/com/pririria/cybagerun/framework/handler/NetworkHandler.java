/*
 * Runs one HTTP request for a subclass and turns the JSON reply into that subclass's result type.
 * The constructors read the HTTP method and result class from the subclass's
 * HttpCallDetails.HttpDetails annotation and the URL from getUrl(), and may also take query
 * parameters, headers, path identifiers and a request body. executeOperation, reached from
 * doInBackground, checks connectivity, sends the call through NetworkConnector with the shared
 * mOperationResult, maps failing status codes to error codes through prepareException, and then
 * parses the body with Gson. onPostExecute then reports either the result or mDalException to the
 * HandlerInf. When a static flag is set, the body comes from an asset JSON file named after the
 * subclass instead of the server.
 */
package com.pririria.cybagerun.framework.handler;

import android.os.SystemClock;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.common.SharedPreferencesWrapper;
import com.pririria.cybagerun.framework.common.Util;
import com.pririria.cybagerun.framework.dto.DALException;
import com.pririria.cybagerun.framework.dto.OperationResult;
import com.pririria.cybagerun.framework.model.BaseResponse;
import com.pririria.cybagerun.framework.network.HttpCallDetails;
import com.pririria.cybagerun.framework.network.NetworkConnector;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class handles network call.(GET/POST/PUT/DELETE etc.)
 */

public abstract class NetworkHandler<T> extends BaseDataHandler<T> {

    private static final String    TAG                  = "NetworkHandler";
    private static final String CHARSET = "UTF-8";

    private enum CONTENT_TYPES {
        APPLICATION_JSON, APPLICATION_XML
    }

    /**
     * Provides HTTP method like GET, POST, PUT & DELETE
     *
     */
    public static enum HTTP_METHOD {
        GET, POST, PUT, DELETE
    }

    /**
     * Only this field picks the Content-Type header in getContentType and the body format in
     * getRequest; no code here assigns it after this initializer, so requests go out as JSON.
     */
    private CONTENT_TYPES   CONTENT_TYPE         = CONTENT_TYPES.APPLICATION_JSON;

    private HTTP_METHOD     mHttpMethod          = null;
    private String          mUrl                 = null;
    protected String        mResponse;

    /**
     * Stays null under the HttpCallDetails-only constructor; getRequest then returns null and no
     * body text is produced.
     */
    private Object          mRequest             = null;

    private Gson            mGson                = null;

    /**
     * Target type for Gson in parseNetworkResponse, taken from the annotation's getClassName.
     */
    private Class<T>        mClassName;

    /**
     * These two maps and urlIdentifier stay null unless a non-null HttpCallDetails is passed to a
     * constructor.
     */
    private Map<String, String> mRequestHeader = null;
    private Map<String, String> mGetParams = null;


    /**
     * Called with the raw response before it is parsed.
     *
     * @param response
     */
    protected abstract void preUpdateResponse(String response);

    /**
     * Endpoint URL of this handler.
     *
     * @return
     */
    protected abstract String getUrl();

    private List<String> urlIdentifier;

    /**
     * If true, Static json response from asset directory will be set as response else JSON
     * response from server will be set.
     */
    private boolean         mIsAllResponsesStatic= false;

    /**
     * If true, Static json response from asset directory will be set as response else JSON
     * response from server will be set.
     */
    protected boolean         mIsStaticResponse= false;

    protected BaseResponse mBaseResponse;

    /**
     * Network Handler constructor.
     *
     * @param handlerInf
     * @param displayId
     * @param httpCallDetails
     */
    public NetworkHandler(final HandlerInf handlerInf, final int displayId, HttpCallDetails httpCallDetails) {
        super(handlerInf, displayId);
        // This calls the subclass's getUrl() while the subclass constructor has not yet run, so
        // getUrl must not depend on fields that the subclass constructor sets.
        extractHttpDetails();

        if (httpCallDetails != null) {
            this.mGetParams = httpCallDetails.getUserParams();
            this.mRequestHeader = httpCallDetails.getHeaders();
            this.urlIdentifier = httpCallDetails.getUrlIdentifier();
        }

    }

    /**
     * @param handlerInf
     * @param displayId
     * @param request
     */

    public NetworkHandler(final HandlerInf handlerInf, final int displayId, Object request) {
        super(handlerInf, displayId);
        extractHttpDetails();
        mRequest = request;
    }

    private void extractHttpDetails() {
        // The concrete class must carry HttpDetails; without it getAnnotation returns null and the
        // next line throws NullPointerException.
        HttpCallDetails.HttpDetails annotation = getClass().getAnnotation(HttpCallDetails.HttpDetails.class);
        mHttpMethod = annotation.httpMethod();
        mUrl = getUrl();
        mClassName = annotation.getClassName();
    }

    public NetworkHandler(final HandlerInf handlerInf, final int displayId, HttpCallDetails httpCallDetails, Object request) {
        // Chains to the HttpCallDetails constructor and then adds the body object that POST, PUT
        // and DELETE serialize.
        this(handlerInf, displayId, httpCallDetails);
        this.mRequest = request;
    }

    /**
     * execute Network API.
     *
     * @param data
     * @return
     *
     */
    @Override
    protected T doInBackground(final Object... data) {
        try {
            // On DALException the result is null, but onPostExecute still chooses the callback
            // from mOperationResult rather than from this return value.
            return executeOperation();
        } catch (DALException e) {
            LOGGER.e(TAG, "Failed to executeHandler Network Operation.", e);
        }
        return null;
    }

    /**
     * @param result
     */
    @Override
    protected void onPostExecute(final T result) {
        // The callback is chosen by the operational code recorded during executeOperation, not by
        // whether result is null.
        if (mOperationResult.getOperationalCode() == OperationResult.SUCCESS) {
            mHandlerInf.onSuccessResponseCompletion(result);
        } else {
            mHandlerInf.onErrorResponseCompletion(mDalException);
        }
    }

    /**
     * Entry method of Network Handler Class. It performs the network call and calls parse response
     * method in the non UI Thread (doInBackground).
     *
     *
     * @throws DALException
     */
    @Override
    public T executeOperation() throws DALException {
        LOGGER.v(TAG, "Start executeOperation Url:->" + mUrl);

        // Without a network no request is sent and mResponse is null, so parsing later also
        // records a blank-response error unless a static flag is set.
        if (Util.isNetworkAvailable(mHandlerInf.getAppContext())) {
            LOGGER.v(TAG, "Network is available.");
            LOGGER.v(TAG, "Request detail " + getRequest(mRequest));

            // With a static flag no request is sent; parseNetworkResponse reads the asset file
            // instead.
            if (mIsStaticResponse || mIsAllResponsesStatic) {

            } else {
                try {
                    mResponse = makeNetworkCall();
                } catch (IOException e) {
                    LOGGER.e(TAG, "IOException occurred", e);
                    // After an IOException mResponse keeps its earlier value, which is null on a
                    // first run.
                    prepareException(OperationResult.ERROR_IO_EXCEPTION);
                }
            }

        } else {
            LOGGER.v(TAG, "Network is not available.");
            mResponse = null;
            prepareException(OperationResult.ERROR_NETWORK_NOT_AVAILABLE);
        }

        // 401 has its own code; every other 4xx and 5xx code, 400 and 403 included, is an HTTP
        // error. Other codes add no exception here; parsing then runs and yields null unless the
        // status is 200.
        if (mOperationResult.getHttpStatusCode() != HttpURLConnection.HTTP_OK) {
            if (mOperationResult.getHttpStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                prepareException(OperationResult.ERROR_HTTP_ERROR_CODE_401);
            } else if (mOperationResult.getHttpStatusCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                prepareException(OperationResult.ERROR_HTTP_ERROR_CODES);
            }
        }

        // Parsing runs after every branch above, including failures, so a missing body still adds
        // ERROR_BLANK_RESPONSE_FROM_SERVER.
        T object = parseNetworkResponse();

        LOGGER.v(TAG, "End executeOperation");
        return object;
    }

    /**
     * @return
     * @throws IOException
     */
    private String makeNetworkCall() throws IOException {
        String response = null;
        NetworkConnector networkConnector = new NetworkConnector();

        switch (mHttpMethod) {
            case GET:
                if (mGetParams != null) {
                    // appendParams adds no '?', so the URL from getUrl() has to end with the
                    // separator; for example "u?" with {a: "x y"} becomes "u?a=x+y".
                    mUrl = mUrl + appendParams(mGetParams);
                }

                response = networkConnector.sendGetRequest(mUrl, mRequestHeader, mOperationResult);
                break;
            case POST:
                // POST sends to mUrl unchanged: neither the GET params nor urlIdentifier are
                // applied.
                response = networkConnector.sendPostPutRequest(mUrl, getRequest(mRequest), mOperationResult,
                        mRequestHeader, getContentType(), mHttpMethod);
                break;
            case PUT:
            case DELETE:
                // PUT and DELETE append urlIdentifier as path segments, if HttpCallDetails gave any.
                response = networkConnector.sendPostPutRequest(getUrl(mUrl, urlIdentifier), getRequest(mRequest), mOperationResult,
                        mRequestHeader, getContentType(), mHttpMethod);
                break;

        }
        return response;
    }

    private String getUrl(String name, List<String> urlIdentifier){
        StringBuilder sb = new StringBuilder(name);
        // For example "base" with ["a","b"] becomes "base/a/b"; an empty or missing list leaves
        // the URL unchanged.
        for(String identifier: urlIdentifier == null ? Collections.<String>emptyList() : urlIdentifier){
            sb.append("/");
            sb.append(identifier);
        }
        return sb.toString();
    }


    /**
     * @return
     */
    private String appendParams(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                try {
                    // Only values are URL-encoded; keys are appended as given.
                    query.append(param.getKey()).append("=").append(
                            URLEncoder.encode(param.getValue(), CHARSET));
                } catch (UnsupportedEncodingException e) {
                    query.append(param.getKey()).append("=").append(param.getValue());
                }
                query.append("&");
            }

            // Drops the '&' added after the last pair; the map is non-empty here, so at least one
            // '&' exists.
            query.setLength(query.length() - 1);

            return query.toString();
        }
        // An empty map adds nothing to the URL.
        return "";

    }

    /**
     * Parses the server or static response into the handler's result class.
     *
     * @return
     * @throws DALException
     */
    protected T parseNetworkResponse() throws DALException {
        T object = null;

        // In static mode any server body is replaced by the asset named after the concrete class,
        // e.g. a class FooHandler reads FooHandler.json.
        if (mIsStaticResponse || mIsAllResponsesStatic) {
            mResponse = getStaticResponse(getClass().getSimpleName());
            LOGGER.v(TAG, "Static response");
        } else {

            LOGGER.v(TAG, "Response from web server");
        }

        // A null, empty or whitespace-only body skips parsing, records
        // ERROR_BLANK_RESPONSE_FROM_SERVER and returns null.
        if (mResponse != null && !mResponse.trim().isEmpty()) {
            mGson = new Gson();
            try {
                LOGGER.v(TAG, "Start parse Response" + mResponse);

                // preUpdateResponse sees every non-blank body, even under a non-200 status, before
                // Gson runs.
                preUpdateResponse(mResponse);
                // Only a 200 status is converted; any other status returns null here even when a
                // body is present.
                if (mOperationResult.getHttpStatusCode() == HttpURLConnection.HTTP_OK) {
                    LOGGER.v(TAG, "Handler name " + this + " class name"+ mClassName );
                    object = mGson.fromJson(mResponse, mClassName);
                }
            } catch (JsonSyntaxException e) {
                LOGGER.e(TAG, "Invalid json Response from server, OR failed to convert json to object,  " +
                        " response:->" + mResponse, e);
                // The Gson exception is kept in mOperationResult before the error code is
                // prepared.
                mOperationResult.setException(e);
                prepareException(OperationResult.ERROR_JSON_PARSING_EXCEPTION);
            }
            LOGGER.v(TAG, "End parse Response");
        } else {
            prepareException(OperationResult.ERROR_BLANK_RESPONSE_FROM_SERVER);
        }

        return object;
    }

    private String getContentType() {
        // This is only a default; the switch covers both enum values and overwrites it.
        String contentType = "application/json";

        switch (CONTENT_TYPE) {
            case APPLICATION_JSON:
                contentType = "application/json; charset=UTF-8";
                break;
            case APPLICATION_XML:
                contentType = "text/xml";
                break;

        }
        return contentType;

    }

    /**
     * @return
     */
    private String getRequest(Object request) {
        String json = null;
        if (request != null) {
            switch (CONTENT_TYPE) {
                case APPLICATION_JSON:
                    // Fields marked @ExcludeFields are left out of the JSON body through
                    // AnnotationExclusionStrategy.
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setExclusionStrategies(new AnnotationExclusionStrategy());
                    Gson gsonObj = gsonBuilder.create();
                    json = gsonObj.toJson(request);
                    LOGGER.v(TAG, "Custom rule");
                    break;
                case APPLICATION_XML:
                    // XML bodies are the object's toString() output.
                    json = request.toString();
                    break;

            }

        }
        return json;
    }

    private String getStaticResponse(String fileName) {
        // Blocks the calling thread for 1000 ms before reading, which is the background thread
        // when reached from doInBackground.
        SystemClock.sleep(1000);
        BufferedReader reader = null;

        StringBuilder buf = new StringBuilder();
        try {
            // Opens assets/<fileName>.json through mContext; a missing file is logged and an empty
            // string is returned, which parseNetworkResponse treats as blank.
            InputStream json = mContext.getAssets().open(fileName + ".json");

            reader = new BufferedReader(new InputStreamReader(json, CHARSET));
            String str;

            while ((str = reader.readLine()) != null) {
                // readLine strips line breaks, so lines are joined without separators, which
                // leaves JSON structure intact.
                buf.append(str);
            }

            json.close();

        } catch (IOException e) {
            LOGGER.e(TAG, "Failed to read content from asset file" + e, e);
        } finally {
            try {
                // Closing the reader here also covers the failure path, where json.close() above
                // was skipped.
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                LOGGER.e(TAG, "Failed to read content from asset file" + e, e);
            }
        }
        return buf.toString();
    }

    protected String getFullUrl(String identifier) {
        // The host is chosen by the selected-year preference, compared case-insensitively; "2017"
        // and "2018" map to the same host and any unmatched value falls through to the last one.
        String selectedYear = SharedPreferencesWrapper.getInstance().getSelectedYear();
        if(selectedYear.equalsIgnoreCase("2017")) {
            return "https://run-api-a.example/Dev/" + identifier;
        } else if(selectedYear.equalsIgnoreCase("2018")) {
            return "https://run-api-a.example/Dev/" + identifier;

        }else if(selectedYear.equalsIgnoreCase("2019")) {
            return "https://run-api-b.example/Dev/" + identifier;

        }

        return "https://run-api-c.example/Dev/" + identifier;
    }

    private class AnnotationExclusionStrategy implements ExclusionStrategy{
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(ExcludeFields.class) != null;
        }
    }

    /**
     * RUNTIME retention is needed so that FieldAttributes.getAnnotation can find the marker
     * through reflection.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ExcludeFields{
    }
}
