// Stand-in for LiteHttp's Request, written for this project from the app's calls.
package com.litesuits.http.request;

import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An address with URL params (kept in the order added; a name added again keeps its last value),
 * a method (GET unless set) and an optional body.
 */
public class Request {
    private final String url;
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private HttpMethod method = HttpMethod.Get;
    private HttpBody httpBody;

    public Request(String url) {
        this.url = url;
    }

    public Request addUrlParam(String name, String value) {
        urlParams.put(name, value);
        return this;
    }

    public Request setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public Request setHttpBody(HttpBody httpBody) {
        this.httpBody = httpBody;
        return this;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public HttpBody getHttpBody() {
        return httpBody;
    }

    /**
     * The address followed by the URL params as a UTF-8 encoded query string.
     */
    public String getUrl() throws HttpClientException {
        if (url == null || url.length() == 0) {
            throw new HttpClientException("no url");
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                String v = e.getValue() == null ? "" : e.getValue();
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
