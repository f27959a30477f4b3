/*
 * Exception carrying a readable message for failed API requests.
 */
package com.torlanor.app.data.api;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
