// Stand-in for LiteHttp's HttpException, written for this project from the app's calls.
package com.litesuits.http.exception;

/**
 * Why a request failed: no connection, an I/O error or a status other than 2xx.
 */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
