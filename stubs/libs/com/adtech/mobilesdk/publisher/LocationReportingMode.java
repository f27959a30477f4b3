// Stand-in for the Adtech mobile SDK's LocationReportingMode (not served here): the modes the app names.
package com.adtech.mobilesdk.publisher;

public enum LocationReportingMode {
    APPLICATION
}
