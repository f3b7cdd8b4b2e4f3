// Stand-in for LiteHttp's NameValuePair, written for this project from the app's calls.
package com.litesuits.http.data;

/**
 * One response header.
 */
public class NameValuePair {
    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
