/*
 * Activity built on the navigation library's splash activity; its onCreate only calls the
 * superclass, so all startup behaviour comes from that base.
 */
package com.taltatec.app;

import android.os.Bundle;

import com.facebook.react.modules.core.PermissionListener;
import com.reactnativenavigation.controllers.SplashActivity;

public class MainActivity extends SplashActivity {
    private PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
