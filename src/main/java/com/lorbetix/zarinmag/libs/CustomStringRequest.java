/*
 * Volley request that decodes the response body as a JSON array, using the charset the headers
 * name or UTF-8 when they name none. It hands the array and the raw headers together to the
 * listener. Parsing runs in parseNetworkResponse, and deliverResponse then passes the result on.
 */
package com.lorbetix.zarinmag.libs;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;

import java.util.Map;

/**
 * A request whose answer is a JSON array together with the response headers.
 */
public class CustomStringRequest extends Request<CustomStringRequest.ResponseM> {

    private final Response.Listener<ResponseM> listener;

    public CustomStringRequest(int method, String url, Response.Listener<ResponseM> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<ResponseM> parseNetworkResponse(NetworkResponse response) {
        try {
            ResponseM responseM = new ResponseM();
            // Any failure here, such as a body that is a JSON object or not JSON at all, is caught
            // and becomes a ParseError, so only the error listener hears of it.
            responseM.response = new JSONArray(new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            responseM.headers = response.headers;
            // The cache entry is built from the response's own cache headers.
            return Response.success(responseM, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ResponseM response) {
        listener.onResponse(response);
    }

    public static class ResponseM {
        public JSONArray response;
        public Map<String, String> headers;
    }
}
