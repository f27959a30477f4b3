/*
 * Runtime-retained injection qualifier that tells one bound value apart from others.
 */
package com.torlanor.app.data.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ClientId {
}
