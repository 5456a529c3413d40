// Stand-in for react-native-sound's RNSoundPackage: an empty React Native package (no native modules).
package com.zmxv.RNSound;

import com.facebook.react.ReactPackage;

public class RNSoundPackage implements ReactPackage {
    public RNSoundPackage() {
    }
}
