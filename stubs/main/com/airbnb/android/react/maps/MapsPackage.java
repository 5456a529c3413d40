// Stand-in for react-native-maps' MapsPackage: an empty React Native package (no native modules).
package com.airbnb.android.react.maps;

import com.facebook.react.ReactPackage;

public class MapsPackage implements ReactPackage {
    public MapsPackage() {
    }
}
