// Stand-in for React Native's bridge (the host program): a map handed back to JavaScript.
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);
}
