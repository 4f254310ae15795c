package com.app.firstaidfastrrr.firstaidfastutils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Blocking HTTP calls made from the AsyncTasks through the shared thread safe client of
 * HttpClient. The ApiResponseInterface only supplies the context; failures are not reported
 * through it: a network error throws IOException and a status other than 200 gives null, and the
 * calling task maps either to its own failure code.
 */
public class HttpUtils {

    /**
     * Posts the JSON string as the request body.
     *
     * @param apiResponseInterface supplies the context for the client
     * @param json                 request body
     * @param url                  full url (base url + api)
     * @return response body, or null if the status is not 200
     * @throws IOException when the request fails
     */
    public static String performHttpRequestPostRequest(ApiResponseInterface<?> apiResponseInterface, String json, String url) throws IOException {
        HttpPost httpPost = new HttpPost(url);
        // The constructor labels the body text/plain with the UTF-8 charset; the next line
        // replaces that type with application/json.
        StringEntity stringEntity = new StringEntity(json, "UTF-8");
        stringEntity.setContentType("application/json");
        httpPost.setEntity(stringEntity);
        HttpEntity entity = execute(apiResponseInterface, httpPost);
        // UTF-8 is used only when the response names no charset.
        return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
    }

    /**
     * GET on baseUrl followed by query.
     *
     * @return response body, or null if the status is not 200
     * @throws IOException when the request fails
     */
    public static String performHttpGetRequest(ApiResponseInterface<?> apiResponseInterface, String query, String baseUrl) throws IOException {
        // query is appended unchanged; a character a URI may not hold, such as a space, makes
        // HttpGet throw IllegalArgumentException.
        HttpEntity entity = execute(apiResponseInterface, new HttpGet(baseUrl + query));
        return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
    }

    /**
     * GET on baseUrl followed by query, for binary content such as a place photo (redirects are
     * followed).
     *
     * @return response bytes, or null if the status is not 200
     * @throws IOException when the request fails
     */
    public static byte[] performHttpGetRequestForBytes(ApiResponseInterface<?> apiResponseInterface, String query, String baseUrl) throws IOException {
        HttpEntity entity = execute(apiResponseInterface, new HttpGet(baseUrl + query));
        return entity == null ? null : EntityUtils.toByteArray(entity);
    }

    /**
     * Runs the request; returns the entity of a 200 response, else releases it and returns null.
     */
    private static HttpEntity execute(ApiResponseInterface<?> apiResponseInterface, HttpUriRequest request) throws IOException {
        // The client is built from the context that the interface supplies.
        HttpResponse httpResponse = HttpClient.getThreadSafeClient(apiResponseInterface.getCurrentContext()).execute(request);
        HttpEntity entity = httpResponse.getEntity();
        // Only 200 counts as success; any other status, including other 2xx codes, gives null.
        if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            // Reads the body to its end so the connection goes back to the shared client; a null
            // entity is allowed.
            EntityUtils.consume(entity);
            return null;
        }
        return entity;
    }
}
