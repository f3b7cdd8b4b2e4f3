// Stand-in for LiteHttp's HttpClientException, written for this project from the app's calls.
package com.litesuits.http.exception;

/**
 * A request that cannot be sent as built, e.g. one without an address.
 */
public class HttpClientException extends HttpException {
    public HttpClientException(String message) {
        super(message);
    }
}
