// Stand-in for the host aggregation SDK's channel parameters; not the real one.
package com.ssu8.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The channel's key/value parameters the host gives the plug-in. */
public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        this.params = new HashMap<String, String>(params);
    }

    public String getString(String key) {
        return params.get(key);
    }

    /** The keys that start with prefix. */
    public List<String> getLikeKeys(String prefix) {
        List<String> keys = new ArrayList<String>();
        for (String key : params.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }
}
