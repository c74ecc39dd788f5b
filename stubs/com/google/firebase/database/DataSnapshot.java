// Stand-in for the Firebase Realtime Database (a server, not served here): the data at a path of
// the JSON tree. Children come in the database's key order: integer keys first by value, then the
// others as text.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value == JSONObject.NULL ? null : value;
    }

    public long getChildrenCount() {
        return keys().size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys()) {
            children.add(child(key));
        }
        return children;
    }

    public DataSnapshot child(String key) {
        if (mValue instanceof JSONObject) {
            return new DataSnapshot(((JSONObject) mValue).opt(key));
        }
        if (mValue instanceof JSONArray && key.matches("\\d+")) {
            return new DataSnapshot(((JSONArray) mValue).opt(Integer.parseInt(key)));
        }
        return new DataSnapshot(null);
    }

    public <T> T getValue(Class<T> valueType) {
        // Only casts, so asking for Integer or a model class throws ClassCastException here, while
        // Firebase converts the value into that class.
        return valueType.cast(toJava(mValue));
    }

    public Object getValue() {
        return toJava(mValue);
    }

    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        if (mValue instanceof JSONObject) {
            Iterator<String> names = ((JSONObject) mValue).keys();
            while (names.hasNext()) {
                keys.add(names.next());
            }
            keys.sort(Comparator.comparing((String key) -> !key.matches("-?\\d{1,9}"))
                    .thenComparing(key -> key.matches("-?\\d{1,9}") ? Integer.parseInt(key) : 0)
                    .thenComparing(Comparator.naturalOrder()));
        } else if (mValue instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) mValue).length(); i++) {
                keys.add(String.valueOf(i));
            }
        }
        return keys;
    }

    private static Object toJava(Object value) {
        if (value instanceof JSONObject || value instanceof JSONArray) {
            DataSnapshot snapshot = new DataSnapshot(value);
            // JSON arrays become maps keyed by index here; Firebase gives a List for array-like
            // data.
            Map<String, Object> map = new HashMap<>();
            for (String key : snapshot.keys()) {
                map.put(key, snapshot.child(key).getValue());
            }
            return map;
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }
}
