/*
 * Ordered request parameters: re-adding a name replaces its value in its original position, and
 * getParameters returns the live map.
 */
package com.jalvirex.adf.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入顺序保存.
 */
public class Parameter {

    private final Map<String, String> mParameters = new LinkedHashMap<String, String>();

    public void addParameter(String name, String value) {
        mParameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }
}
