/*
 * Base type for the JSON-to-model builders; the default onBuild returns null.
 */
package com.qualator.android.builder;

import org.json.JSONObject;

public class BaseBuilder<T> {

    protected T onBuild(JSONObject json) {
        return null;
    }

}
