// Stand-in for lottie-react-native's LottiePackage: an empty React Native package (no native modules).
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

public class LottiePackage implements ReactPackage {
    public LottiePackage() {
    }
}
