// Stand-in for React Native's bridge (the host program): the promise handed to a @ReactMethod.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable);
}
