// Stand-in for the Adtech mobile SDK's SDKLogLevel (not served here): the levels the app names.
package com.adtech.mobilesdk.publisher.log;

public enum SDKLogLevel {
    D
}
