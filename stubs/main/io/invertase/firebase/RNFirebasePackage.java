// Stand-in for react-native-firebase's RNFirebasePackage: an empty React Native package (no native modules).
package io.invertase.firebase;

import com.facebook.react.ReactPackage;

public class RNFirebasePackage implements ReactPackage {
    public RNFirebasePackage() {
    }
}
