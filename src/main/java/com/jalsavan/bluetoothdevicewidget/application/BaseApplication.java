/*
 * Application subclass that, when created, publishes itself as the static instance, sets up
 * multidex, initializes AppPref and the base window dimensions, and registers for process-wide
 * lifecycle events. When the whole process stops, it marks BaseActivity as being in the
 * background, except while the BluetoothPermissions flow reports itself active. It also offers a
 * seconds-based integer id generator.
 */
package com.jalsavan.bluetoothdevicewidget.application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.common.module.storage.AppPref;
import com.common.module.utils.CommonUtilsKt;

import java.util.Date;
import java.util.Random;

import base.BaseActivity;
import app.dialogs.BluetoothPermissions;

public final class BaseApplication extends MultiDexApplication implements LifecycleEventObserver {
    /**
     * Static handle that onCreate sets through Companion. It is null until the application has
     * been created.
     */
    public static BaseApplication instance;

    public static final Companion Companion = new Companion();
    private static boolean isAppActive = true;

    public static final boolean isAppActive() {
        return isAppActive;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_STOP is handled. Every other event falls through with no effect.
        switch (event) {
            case ON_STOP:
                // While a permission flow is active, a process stop is not recorded as the app
                // going to the background.
                if (!BluetoothPermissions.isPermissionFlowActive()) {
                    BaseActivity.Companion.setAppInBackground(true);
                }
                break;
        }
    }

    public final int generateUniqueId() {
        int id;
        try {
            long timeMillis = new Date().getTime();
            // Converts milliseconds to whole seconds, then reduces modulo Integer.MAX_VALUE so the
            // cast cannot overflow. For example, 5,000 ms gives 5, and calls within the same
            // second return the same id.
            id = (int) ((timeMillis / 1000) % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            // nextInt(8999) yields 0 to 8998, so this fallback ranges from 10 to 9008.
            id = new Random().nextInt(8999) + 10;
        }
        return id;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published first, so the setup steps below and any later code can reach
        // it through Companion.getInstance.
        Companion.setInstance(this);
        MultiDex.install(this);
        AppPref.Companion.initialize(this);
        CommonUtilsKt.setBaseWindowDimensions(this);
        // Registered once here, so onStateChanged receives process-level events for the
        // application's whole life.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isAppActive() {
            return BaseApplication.isAppActive();
        }

        public final BaseApplication getInstance() {
            return instance;
        }

        public final void setInstance(BaseApplication baseApplication) {
            instance = baseApplication;
        }
    }
}
