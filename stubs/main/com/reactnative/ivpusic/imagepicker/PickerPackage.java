// Stand-in for react-native-image-crop-picker's PickerPackage: an empty React Native package (no native modules).
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;

public class PickerPackage implements ReactPackage {
    public PickerPackage() {
    }
}
