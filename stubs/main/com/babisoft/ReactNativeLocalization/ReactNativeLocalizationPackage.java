// Stand-in for react-native-localization's ReactNativeLocalizationPackage: an empty React Native package (no native modules).
package com.babisoft.ReactNativeLocalization;

import com.facebook.react.ReactPackage;

public class ReactNativeLocalizationPackage implements ReactPackage {
    public ReactNativeLocalizationPackage() {
    }
}
