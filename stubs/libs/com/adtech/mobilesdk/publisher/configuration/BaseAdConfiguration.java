// Stand-in for the Adtech mobile SDK's BaseAdConfiguration (not served here): keeps the key-value targeting
// parameters; no ad request is ever sent.
package com.adtech.mobilesdk.publisher.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseAdConfiguration {
    private final Map<String, String> keyValueParameters = new LinkedHashMap<>();

    BaseAdConfiguration() {
    }

    public void addKeyValueParameter(String key, String value) {
        keyValueParameters.put(key, value);
    }
}
