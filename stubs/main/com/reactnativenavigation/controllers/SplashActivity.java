// Stand-in for react-native-navigation's SplashActivity: shows a plain coloured placeholder view
// instead of starting the React Native UI.
package com.reactnativenavigation.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View placeholder = new View(this);
        placeholder.setBackgroundColor(0xFF1E88E5);
        setContentView(placeholder);
    }
}
