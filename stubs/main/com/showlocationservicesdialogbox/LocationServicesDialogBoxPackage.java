// Stand-in for react-native-android-location-services-dialog-box's LocationServicesDialogBoxPackage: an empty React Native package (no native modules).
package com.showlocationservicesdialogbox;

import com.facebook.react.ReactPackage;

public class LocationServicesDialogBoxPackage implements ReactPackage {
    public LocationServicesDialogBoxPackage() {
    }
}
