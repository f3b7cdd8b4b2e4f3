// Stand-in for LiteHttp's HttpBody, written for this project from the app's calls.
package com.litesuits.http.request.content;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body: its content type and its bytes.
 */
public abstract class HttpBody {
    public abstract String getContentType();

    public abstract void writeTo(OutputStream out) throws IOException;
}
