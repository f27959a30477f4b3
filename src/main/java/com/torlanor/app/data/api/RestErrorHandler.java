/*
 * Turns Retrofit failures into app exceptions with a readable message. Network failures become
 * HttpException, a 401 becomes AuthenticationException, and other responses become HttpException
 * carrying the server's error text. That text comes from the body's errors list when it decodes,
 * otherwise from the raw body.
 */
package com.torlanor.app.data.api;

import com.torlanor.app.util.Strings;

import java.io.InputStream;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class RestErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError cause) {
        String errorMsg = "Unknown Error";
        InputStream inputStream;
        Exception t;

        if (cause.isNetworkError()) {
            Timber.e(cause.getCause(), "REST network error");
            t = new HttpException("Network Connection Error", cause.getCause());
        } else {
            Response r = cause.getResponse();

            if (r != null) {
                try {
                    // Errors ["a","b"] join into "a. b"; if conversion to RestError throws, the
                    // raw body is read instead, and "Unknown Error" stays if that fails too.
                    errorMsg = Strings.join(". ", ((RestError) cause.getBodyAs(RestError.class)).errors);
                } catch (RuntimeException e) {
                    try {
                        inputStream = r.getBody().in();
                        errorMsg = Strings.toString(inputStream);
                    } catch (Exception e1) {
                        Timber.e(e1, "Could not retrieve body");
                    }
                }
            }
            Timber.e(cause, "REST error (%d): %s", r == null ? 0 : r.getStatus(), errorMsg);

            if (r != null && r.getStatus() == 401) {
                t = new AuthenticationException(Strings.isBlank(errorMsg) ? "Could not authenticate with server" : errorMsg, cause);
            } else {
                t = new HttpException(errorMsg, cause);
            }
        }
        return t;
    }
}
