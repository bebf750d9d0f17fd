/*
 * Wraps HttpURLConnection to send GET and body-carrying requests and return the response body as a
 * string, recording the HTTP status code in the caller's OperationResult. Both send methods first
 * pass the URL through withApiHost, which can swap its scheme and host for the api.host system
 * property. mUrlConnection holds only the connection of the current call and is disconnected in a
 * finally block. IOExceptions are logged and rethrown. A non-success status does not throw; the
 * caller gets the error body, or a null or empty string.
 */
package com.pririria.cybagerun.framework.network;

import com.pririria.cybagerun.framework.common.LOGGER;
import com.pririria.cybagerun.framework.dto.OperationResult;
import com.pririria.cybagerun.framework.handler.NetworkHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Implements the logic and interaction with server. Wrapper for HttpURLConnection.
 */

public class NetworkConnector {

    private static final String TAG = NetworkConnector.class.getSimpleName();

    /**
     * Replaced by each send call and disconnected when that call ends, so it never outlives one
     * request.
     */
    private HttpURLConnection mUrlConnection;

    /**
     * Unprocessable entity status code.
     */
    public static final int SC_UNPROCESSABLE_ENTITY = 422;

    /**
     * Sends POST/PUT request to the server.
     *
     * @param url
     * @param requestBody
     * @param operationResult
     * @param requestHeaders
     * @param contentType
     * @param methodType
     * @return
     * @throws IOException
     */
    public String sendPostPutRequest(String url, String requestBody,
                                     OperationResult operationResult,
                                     Map<String, String> requestHeaders,
                                     String contentType, NetworkHandler.HTTP_METHOD methodType) throws IOException {
        String postResponse = null;
        LOGGER.v(TAG, "Start sendPostRequest");
        BufferedReader bufferedReader = null;
        try {
            LOGGER.v(TAG, "Post url:->" + url);
            mUrlConnection = (HttpURLConnection) new URL(withApiHost(url)).openConnection();
            mUrlConnection.setInstanceFollowRedirects(true);

            // DELETE also passes through this method. Any other value leaves HttpURLConnection's
            // default method, GET.
            switch (methodType) {
                case POST:
                    mUrlConnection.setRequestMethod("POST");
                    break;
                case PUT:
                    mUrlConnection.setRequestMethod("PUT");
                    break;
                case DELETE:
                    mUrlConnection.setRequestMethod("DELETE");

            }


            // Both read and connect timeouts are 120 * 1000 = 120000 ms, i.e. two minutes.
            mUrlConnection.setReadTimeout(120 * 1000);
            mUrlConnection.setConnectTimeout(120 * 1000);

            if (requestHeaders != null) {
                for (Map.Entry<String, String> stringStringEntry : requestHeaders.entrySet()) {
                    mUrlConnection.setRequestProperty(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }

            // Set after the caller's headers, so it replaces any Content-Type in requestHeaders,
            // because setRequestProperty overwrites a key that is already set.
            mUrlConnection.setRequestProperty("Content-Type", contentType);
            mUrlConnection.setRequestProperty("keepAlive", "false");

            mUrlConnection.setInstanceFollowRedirects(false);

            // With a null body no output stream is opened and the request goes out with no body.
            if (requestBody != null) {
                LOGGER.v(TAG, "Writing data over connection");
                mUrlConnection.setDoOutput(true);
                OutputStream outputStream = mUrlConnection.getOutputStream();
                // The body is encoded as UTF-8 whatever the platform default charset is.
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(requestBody);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.flush();
                outputStream.close();
                LOGGER.v(TAG, "Writing data over connection finished.");
            }
            LOGGER.v(TAG, "Connecting to server");
            // getOutputStream has already connected when a body was written; connect on a
            // connected HttpURLConnection has no effect.
            mUrlConnection.connect();
            LOGGER.v(TAG, "Connected to server");

            LOGGER.v(TAG, "Request :-> " + requestBody);

            LOGGER.v(TAG, "Request :-> " + requestBody);

            int responseCode = mUrlConnection.getResponseCode();

            operationResult.setHttpStatusCode(responseCode);
            LOGGER.v(TAG, "Response code:->" + responseCode);

            // 200 and 201 read the normal input stream. 204 gets a fixed JSON value. Any other
            // status reads the error stream when the server sent one.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                bufferedReader = new BufferedReader(new InputStreamReader(mUrlConnection.getInputStream()));
                postResponse = readStringFromInputStream(bufferedReader);
            } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                // A 204 carries no body, so this fixed JSON object gives the caller something it
                // can parse.
                postResponse = "{\"result\": true}";
            } else if (mUrlConnection.getErrorStream() != null) {
                // Reads the error body; with no body getErrorStream is null and the response
                // stays null.
                bufferedReader = new BufferedReader(new InputStreamReader(mUrlConnection.getErrorStream()));
                postResponse = readStringFromInputStream(bufferedReader);
            }
            // readStringFromInputStream has already closed the reader; closing a BufferedReader a
            // second time has no effect.
            if (bufferedReader != null)
                bufferedReader.close();

            LOGGER.v(TAG, "Post response:-> " + postResponse);

        } catch (IOException e) {
            LOGGER.e(TAG, "IO exception occurred:->" + e, e);
            throw e;
        } finally {

            // Runs on success and on a rethrown exception alike, so the connection is always
            // released.
            if (mUrlConnection != null) {
                mUrlConnection.disconnect();
            }
        }

        LOGGER.v(TAG, "End sendPostRequest");
        return postResponse;
    }

    /**
     * Read data from the Stream and writes it into String object.
     *
     * @param bufferedReader
     * @return
     * @throws IOException
     */
    private String readStringFromInputStream(BufferedReader bufferedReader) throws IOException {
        // Copies the reader in chunks of up to 1024 chars until read returns -1, so line breaks
        // are kept. It closes the reader in the finally block even if a read fails.
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            int read;
            while ((read = bufferedReader.read(buffer)) != -1) {
                writer.write(buffer, 0, read);
            }
        } finally {
            bufferedReader.close();
        }
        return writer.toString();
    }


    /**
     * Sends URL request to the server.
     *
     * @param urlPath
     * @param requestHeaderLine
     * @param operationResult
     * @return
     * @throws IOException
     */
    public String sendGetRequest(String urlPath, Map<String, String> requestHeaderLine, OperationResult operationResult) throws IOException {
        LOGGER.v(TAG, "Start sendGetRequest");
        String getResponse = null;
        try {

            LOGGER.v(TAG, "Get url:->" + urlPath);
            URL url = new URL(withApiHost(urlPath));
            mUrlConnection = (HttpURLConnection) url.openConnection();
            mUrlConnection.setRequestMethod("GET");

            if (requestHeaderLine != null) {
                for (Map.Entry<String, String> stringStringEntry : requestHeaderLine.entrySet()) {
                    mUrlConnection.setRequestProperty(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }
            // Set after the caller's headers, so it overrides an Accept-Charset passed in
            // requestHeaderLine.
            mUrlConnection.setRequestProperty("Accept-Charset", "UTF-8");

            mUrlConnection.connect();

            int responseCodeResponse = mUrlConnection.getResponseCode();
            operationResult.setHttpStatusCode(responseCodeResponse);
            LOGGER.d(TAG, "response code:->" + responseCodeResponse);

            BufferedReader rd;
            // Only 200 reads the normal stream; any other status, 201 included, reads the error
            // stream when there is one.
            if (responseCodeResponse == HttpURLConnection.HTTP_OK) {
                rd = new BufferedReader(new InputStreamReader(mUrlConnection.getInputStream()));
            } else if (mUrlConnection.getErrorStream() != null) {
                rd = new BufferedReader(new InputStreamReader(mUrlConnection.getErrorStream()));
            } else {
                // No body came with this status, so the response is empty.
                rd = new BufferedReader(new StringReader(""));
            }

            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so lines are joined with nothing between them: a
            // body "a\nb" yields "ab".
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            rd.close();
            getResponse = sb.toString();

            LOGGER.d(TAG, "Get request response:-> " + getResponse);

        } catch (MalformedURLException e) {
            LOGGER.e(TAG, "MalformedURLException exception occurred:->" + e, e);
            throw e;
        } catch (IOException e) {
            LOGGER.e(TAG, "IOException exception occurred:->" + e, e);
            throw e;

        } finally {
            if (mUrlConnection != null) {
                mUrlConnection.disconnect();
            }
        }
        LOGGER.v(TAG, "End sendGetRequest");
        return getResponse;
    }

    /**
     * When the setting api.host (e.g. http://127.0.0.1:8080) is given, the scheme and host of the
     * URL are replaced by it; without it the URL is used as it stands.
     */
    private static String withApiHost(String url) {
        // Read from JVM system properties; when it is unset or empty the URL passes through
        // unchanged.
        String apiHost = System.getProperty("api.host");
        if (apiHost == null || apiHost.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", apiHost);
    }
}
