// Stand-in for React Native (the host program): a native view that a package may give.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
