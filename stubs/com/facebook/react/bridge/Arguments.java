// Stand-in for React Native's bridge (the host program): makes the arrays and maps handed back to
// JavaScript, here plain Java lists and maps.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Arguments {
    public static WritableArray createArray() {
        return new JavaArray();
    }

    public static WritableMap createMap() {
        return new JavaMap();
    }

    private static class JavaArray extends ArrayList<WritableMap> implements WritableArray {
        @Override
        public void pushMap(WritableMap map) {
            add(map);
        }
    }

    private static class JavaMap extends LinkedHashMap<String, String> implements WritableMap {
        @Override
        public void putString(String key, String value) {
            put(key, value);
        }
    }
}
