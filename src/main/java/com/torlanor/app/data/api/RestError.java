/*
 * Gson model of an error response body: a list of messages.
 */
package com.torlanor.app.data.api;

import java.util.List;

public class RestError {
    List<String> errors;
}
