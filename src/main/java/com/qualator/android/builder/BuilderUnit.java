/*
 * Static helpers that create a builder reflectively and run its onBuild on a JSONObject, or on
 * each element of a JSONArray. Nested builders call these helpers to build their child objects. A
 * null object yields null, and a null array yields an empty list. buildString and buildInteger
 * convert arrays of plain values without any builder.
 */
package com.qualator.android.builder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuilderUnit {

    public static <T, V extends BaseBuilder<T>> T build(Class<V> clz, JSONObject json) {
        T t = null;
        if (null != json) {
            V builder = createInstance(clz);
            if (null != builder) {
                t = builder.onBuild(json);
            }
        }
        return t;
    }

    public static <T, V extends BaseBuilder<T>> List<T> build(Class<V> clz, JSONArray jsonArray) {
        List<T> list = new ArrayList<T>();
        if (null != jsonArray) {
            // One builder instance is created and reused for every element.
            V builder = createInstance(clz);
            if (null != builder) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(builder.onBuild(jsonArray.optJSONObject(i)));
                }
            }
        }
        return list;
    }

    public static <T, V extends BaseBuilder<T>> V createInstance(Class<V> clz) {
        V result = null;
        try {
            // newInstance needs an accessible no-arg constructor. Any failure is swallowed and
            // null is returned, which makes build return null or an empty list.
            result = clz.newInstance();
        } catch (Exception e) {
        }
        return result;
    }

    public static List<String> buildString(JSONArray jsonArray) {
        List<String> list = new ArrayList<String>();
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString turns non-string elements into their text form.
                list.add(jsonArray.optString(i));
            }
        }
        return list;
    }

    public static List<Integer> buildInteger(JSONArray jsonArray) {
        List<Integer> list = new ArrayList<Integer>();
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-numeric element becomes 0; for example ["3","x"] gives [3, 0].
                list.add(jsonArray.optInt(i));
            }
        }
        return list;
    }

}
