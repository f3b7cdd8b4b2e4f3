// Stand-in for LiteHttp's HttpModelHandler, written for this project from the app's calls.
package com.litesuits.http.response.handler;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A handler that also gets the body parsed (by Gson) as its type argument T.
 */
public abstract class HttpModelHandler<T> extends HttpResponseHandler {
    protected abstract void onSuccess(T data, Response res);

    protected abstract void onFailure(HttpException e, Response res);

    @Override
    protected final void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        onSuccess(res.<T>getObject(type), res);
    }

    @Override
    protected final void onFailure(Response res, HttpException e) {
        onFailure(e, res);
    }
}
