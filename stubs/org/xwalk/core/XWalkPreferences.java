// Stand-in for the Crosswalk web runtime (org.xwalk.core), a renderer: NOT the real Crosswalk.
// Keeps the runtime preferences in a map.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

    public static synchronized void setValue(String key, boolean enabled) {
        // The value is only stored, whereas Crosswalk applies preferences to its runtime.
        values.put(key, enabled);
    }
}
