// Stand-in for the Adtech mobile SDK's SDKLogger (not served here): keeps the level; the stand-in SDK logs nothing.
package com.adtech.mobilesdk.publisher.log;

public final class SDKLogger {
    private static volatile SDKLogLevel logLevel;

    private SDKLogger() {
    }

    public static void setLogLevel(SDKLogLevel level) {
        logLevel = level;
    }
}
