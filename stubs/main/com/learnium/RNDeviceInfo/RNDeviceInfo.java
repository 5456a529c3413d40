// Stand-in for react-native-device-info's RNDeviceInfo package: an empty React Native package (no native modules).
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
    public RNDeviceInfo() {
    }
}
