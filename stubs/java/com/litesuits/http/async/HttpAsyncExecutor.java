// Stand-in for LiteHttp's HttpAsyncExecutor, written for this project from the app's calls.
package com.litesuits.http.async;

import com.litesuits.android.async.AsyncExecutor;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

/**
 * Sends a request on the shared pool and calls the handler on the main thread.
 */
public class HttpAsyncExecutor extends AsyncExecutor {
    private final LiteHttpClient client;

    private HttpAsyncExecutor(LiteHttpClient client) {
        this.client = client;
    }

    public static HttpAsyncExecutor newInstance(LiteHttpClient client) {
        return new HttpAsyncExecutor(client);
    }

    public void execute(final Request request, final HttpResponseHandler handler) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Response res = client.execute(request);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        handler.handle(res);
                    }
                });
            }
        });
    }
}
