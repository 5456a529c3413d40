// Stand-in for react-native-firebase's RNFirebaseMessagingPackage: an empty React Native package (no native modules).
package io.invertase.firebase.messaging;

import com.facebook.react.ReactPackage;

public class RNFirebaseMessagingPackage implements ReactPackage {
    public RNFirebaseMessagingPackage() {
    }
}
