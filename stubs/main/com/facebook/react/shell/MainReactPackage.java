// Stand-in for React Native's MainReactPackage: the core module package, with no modules behind it.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
    public MainReactPackage() {
    }
}
