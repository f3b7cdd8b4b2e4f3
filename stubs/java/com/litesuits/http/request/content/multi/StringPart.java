// Stand-in for LiteHttp's StringPart, written for this project from the app's calls.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A text field of a multipart body, in UTF-8.
 */
public class StringPart extends AbstractPart {
    private final String value;

    public StringPart(String name, String value) {
        super(name);
        this.value = value;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + value).getBytes("UTF-8"));
    }
}
