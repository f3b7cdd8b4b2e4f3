// Stand-in for LiteHttp's LiteHttpClient, written for this project from the app's calls.
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends requests over HttpURLConnection, blocking; errors end up in the Response, never thrown.
 */
public class LiteHttpClient {

    /**
     * The context is ignored here, and requests go out over HttpURLConnection with fixed timeouts.
     * LiteHttp's client of this name sends them through Apache HttpClient instead.
     */
    public static LiteHttpClient newApacheHttpClient(Context context) {
        return new LiteHttpClient();
    }

    public Response execute(Request request) {
        String url = null;
        HttpStatus status = null;
        NameValuePair[] headers = null;
        String body = null;
        HttpURLConnection conn = null;
        try {
            url = request.getUrl();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            HttpBody httpBody = request.getHttpBody();
            if (request.getMethod() == HttpMethod.Post) {
                conn.setRequestMethod("POST");
            }
            if (httpBody != null) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                httpBody.writeTo(content);
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(content.size());
                conn.setRequestProperty("Content-Type", httpBody.getContentType());
                OutputStream out = conn.getOutputStream();
                content.writeTo(out);
                out.close();
            }
            int code = conn.getResponseCode();
            status = new HttpStatus(code, conn.getResponseMessage());
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() == null) {
                    continue; // the status line
                }
                for (String v : e.getValue()) {
                    list.add(new NameValuePair(e.getKey(), v));
                }
            }
            headers = list.toArray(new NameValuePair[list.size()]);
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                body = bytes.toString("UTF-8");
            }
            HttpException e = code / 100 == 2 ? null : new HttpException("HTTP " + code);
            return new Response(url, status, headers, body, e);
        } catch (HttpException e) {
            return new Response(url, status, headers, body, e);
        } catch (Exception e) {
            return new Response(url, status, headers, body, new HttpException(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
