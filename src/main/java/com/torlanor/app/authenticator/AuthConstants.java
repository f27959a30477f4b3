/*
 * Shared identifiers for the account type, sync authority, token type and account name used with
 * the Android account framework.
 */
package com.torlanor.app.authenticator;

public interface AuthConstants {
    public static final String ACCOUNT_TYPE = "com.torlanor";
    public static final String PROVIDER_AUTHORITY = "com.torlanor.sync";
    public static final String AUTHTOKEN_TYPE = "com.torlanor";
    public static final String ACCOUNT_NAME = "Torlanor";

}
