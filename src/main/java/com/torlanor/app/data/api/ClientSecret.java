/*
 * Runtime-retained injection qualifier marking a second, separately bound value of the same type.
 */
package com.torlanor.app.data.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientSecret {
}
