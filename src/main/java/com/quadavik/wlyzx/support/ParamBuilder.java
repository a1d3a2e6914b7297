/*
 * Collects name-value pairs through chained add calls into a map suited to
 * RestSignSupport.getSign.
 */
package com.quadavik.wlyzx.support;

import java.util.HashMap;
import java.util.Map;

/**
 * 签名参数构造器
 */
public class ParamBuilder {
    private final Map<String, String> params = new HashMap<String, String>();

    private ParamBuilder() {
    }

    public static ParamBuilder createBuilder() {
        return new ParamBuilder();
    }

    public ParamBuilder add(String name, String value) {
        // A repeated name replaces the earlier value.
        params.put(name, value);
        return this;
    }

    public Map<String, String> build() {
        // Returns the builder's own map, so later add calls still change it.
        return params;
    }
}
