// Stand-in for LiteHttp's HttpStatus, written for this project from the app's calls.
package com.litesuits.http.data;

/**
 * The status line of a response.
 */
public class HttpStatus {
    public final int code;
    public final String reason;

    public HttpStatus(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
