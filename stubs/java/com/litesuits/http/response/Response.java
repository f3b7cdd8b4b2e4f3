// Stand-in for LiteHttp's Response, written for this project from the app's calls.
package com.litesuits.http.response;

import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;

import java.lang.reflect.Type;

/**
 * What came back: status, headers and the body read once as UTF-8 text, or the failure.
 */
public class Response {
    private static final Gson GSON = new Gson();
    private final String url;
    private final HttpStatus httpStatus;
    private final NameValuePair[] headers;
    private final String body;
    private final HttpException exception;

    public Response(String url, HttpStatus httpStatus, NameValuePair[] headers, String body, HttpException exception) {
        this.url = url;
        this.httpStatus = httpStatus;
        this.headers = headers;
        this.body = body;
        this.exception = exception;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }

    public NameValuePair[] getHeaders() {
        return headers;
    }

    /** Null when the request succeeded. */
    public HttpException getException() {
        return exception;
    }

    /** The whole body, or null if none was read. */
    public String getString() {
        return body;
    }

    /** The body parsed by Gson; null when there is no body or it does not parse. */
    public <T> T getObject(Class<T> claxx) {
        return getObject((Type) claxx);
    }

    public <T> T getObject(Type type) {
        if (body == null) {
            return null;
        }
        try {
            return GSON.fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void printInfo() {
        Log.i("LiteHttp", url + " -> " + (httpStatus == null ? "no status" : httpStatus.code) + (exception == null ? "" : " " + exception)
                + "\n" + body);
    }
}
