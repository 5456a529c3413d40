// Stand-in for react-native-navigation's NavigationApplication: records the app's React packages
// and JS entry module on create and logs them; no React host is started.
package com.reactnativenavigation;

import android.app.Application;
import android.util.Log;

import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public abstract class NavigationApplication extends Application {
    private List<ReactPackage> reactPackages = Collections.emptyList();
    private String jsModuleName;

    @Override
    public void onCreate() {
        super.onCreate();
        List<ReactPackage> packages = createAdditionalReactPackages();
        reactPackages = packages != null ? packages : Collections.<ReactPackage>emptyList();
        jsModuleName = getJSMainModuleName();
        Log.i("NavigationApplication", "JS module '" + jsModuleName + "', "
                + reactPackages.size() + " React packages, debug=" + isDebug());
    }

    public abstract boolean isDebug();

    public abstract List<ReactPackage> createAdditionalReactPackages();

    public String getJSMainModuleName() {
        return "index";
    }

    /** Packages taken from createAdditionalReactPackages() in onCreate (empty before). */
    public List<ReactPackage> getReactPackages() {
        return reactPackages;
    }

    /** JS module name taken from getJSMainModuleName() in onCreate (null before). */
    public String getJsModuleName() {
        return jsModuleName;
    }
}
