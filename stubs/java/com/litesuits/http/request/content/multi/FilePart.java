// Stand-in for LiteHttp's FilePart, written for this project from the app's calls.
package com.litesuits.http.request.content.multi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file field of a multipart body, sent under the file's own name with the given MIME type.
 */
public class FilePart extends AbstractPart {
    private final File file;
    private final String mimeType;

    public FilePart(String name, File file, String mimeType) {
        super(name);
        this.file = file;
        this.mimeType = mimeType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: " + mimeType + "\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
