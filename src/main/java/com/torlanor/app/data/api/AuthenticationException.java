/*
 * Failure raised when the server rejects credentials, built for 401 responses.
 */
package com.torlanor.app.data.api;

import retrofit.RetrofitError;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message, RetrofitError cause) {
        super(message, cause);
    }
}
