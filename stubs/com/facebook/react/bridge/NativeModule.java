// Stand-in for React Native's bridge (the host program): a module that JavaScript reaches by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
