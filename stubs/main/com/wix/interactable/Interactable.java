// Stand-in for react-native-interactable's Interactable package: an empty React Native package (no native modules).
package com.wix.interactable;

import com.facebook.react.ReactPackage;

public class Interactable implements ReactPackage {
    public Interactable() {
    }
}
