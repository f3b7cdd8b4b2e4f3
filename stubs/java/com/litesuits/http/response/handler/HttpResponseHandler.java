// Stand-in for LiteHttp's HttpResponseHandler, written for this project from the app's calls.
package com.litesuits.http.response.handler;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

/**
 * Gets the outcome of an asynchronous request on the main thread.
 */
public abstract class HttpResponseHandler {
    protected abstract void onSuccess(Response res, HttpStatus status, NameValuePair[] headers);

    protected abstract void onFailure(Response res, HttpException e);

    /** Calls onSuccess when a 2xx answer was read, else onFailure. */
    public final void handle(Response res) {
        if (res.getException() == null) {
            onSuccess(res, res.getHttpStatus(), res.getHeaders());
        } else {
            onFailure(res, res.getException());
        }
    }
}
