// Stand-in for react-native-firebase's RNFirebaseNotificationsPackage: an empty React Native package (no native modules).
package io.invertase.firebase.notifications;

import com.facebook.react.ReactPackage;

public class RNFirebaseNotificationsPackage implements ReactPackage {
    public RNFirebaseNotificationsPackage() {
    }
}
