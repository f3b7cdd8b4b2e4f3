// Stand-in for LiteHttp's HttpMethod, written for this project from the app's calls.
package com.litesuits.http.request.param;

public enum HttpMethod {
    Get, Post
}
