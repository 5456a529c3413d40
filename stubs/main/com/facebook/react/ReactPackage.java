// Stand-in for React Native's ReactPackage: marker interface for native module packages; no React Native runtime here.
package com.facebook.react;

public interface ReactPackage {
}
