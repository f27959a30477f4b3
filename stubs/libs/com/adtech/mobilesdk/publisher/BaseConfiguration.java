// Stand-in for the Adtech mobile SDK's BaseConfiguration (not served here): keeps the SDK-wide setting, which
// nothing reads, as no ad service is reached.
package com.adtech.mobilesdk.publisher;

public class BaseConfiguration {
    private static volatile LocationReportingMode locationReportingMode;

    public static void setLocationReportingMode(LocationReportingMode mode) {
        locationReportingMode = mode;
    }
}
