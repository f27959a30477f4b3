/*
 * Custom Retrofit method annotation that issues DELETE requests with a body; value holds the
 * relative path, as with DELETE.
 */
package com.torlanor.app.data.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import retrofit.http.RestMethod;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@RestMethod(value = "DELETE", hasBody = true)
public @interface DeleteBody {
    String value();
}
