// Stand-in for LiteHttp's multipart part, written for this project from the app's calls.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One named part of a multipart body: its headers, a blank line, then its content.
 */
public abstract class AbstractPart {
    protected final String name;

    protected AbstractPart(String name) {
        this.name = name;
    }

    public abstract void writeTo(OutputStream out) throws IOException;
}
