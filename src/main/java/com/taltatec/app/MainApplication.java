/*
 * Application class for a React Native app that uses the navigation library. On start it calls
 * Metrix.initialize with itself. It also supplies the native packages the JavaScript code can
 * call, the name of the JavaScript entry module and a fixed debug flag. The navigation base class
 * reads these overrides, and it reaches getPackages through createAdditionalReactPackages.
 */
package com.taltatec.app;

import com.airbnb.android.react.lottie.LottiePackage;
import com.airbnb.android.react.maps.MapsPackage;
import com.babisoft.ReactNativeLocalization.ReactNativeLocalizationPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativenavigation.NavigationApplication;
import com.showlocationservicesdialogbox.LocationServicesDialogBoxPackage;
import com.wix.interactable.Interactable;
import com.zmxv.RNSound.RNSoundPackage;

import io.invertase.firebase.RNFirebasePackage;
import io.invertase.firebase.messaging.RNFirebaseMessagingPackage;
import io.invertase.firebase.notifications.RNFirebaseNotificationsPackage;

import ir.dorravo.Metrix;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends NavigationApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super.onCreate, so the navigation base is set up before Metrix receives the
        // application as its context.
        Metrix.initialize(this);
    }

    protected List<ReactPackage> getPackages() {
       // Each call builds a new fixed-size list of new package instances, listed in registration
       // order; MainReactPackage supplies the core React Native modules.
       return Arrays.<ReactPackage>asList(
            new MainReactPackage(),
            new PickerPackage(),
            new RNDeviceInfo(),
			new ReactNativeLocalizationPackage(),
			new RNFirebasePackage(),
			new RNFirebaseMessagingPackage(),
			new RNFirebaseNotificationsPackage(),
            new Interactable(),
		 new LottiePackage(),
		 new RNSoundPackage(),
		 new LocationServicesDialogBoxPackage(),
		 new MapsPackage()
      );
    }

    @Override
    public List<ReactPackage> createAdditionalReactPackages() {
        // Passes the same list to the navigation base, which adds these packages to the ones it
        // registers itself.
        return getPackages();
    }

    @Override
    public boolean isDebug() {
        // Always false, so the navigation base treats the app as a release build whatever the
        // build type.
        return false;
    }

    @Override
    public String getJSMainModuleName() {
        // The JavaScript bundle is loaded starting from the module named index.
        return "index";
    }
}
