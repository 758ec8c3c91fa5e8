/*
 * Stateless singleton function that builds the device shape screen's view binding from a
 * LayoutInflater; DeviceShapeActivity passes INSTANCE to the BaseActivity constructor.
 */
package com.jalsavan.bluetoothdevicewidget.activities;

import android.view.LayoutInflater;

import app.ui.binding.ActivityDeviceShapeBinding;

import kotlin.jvm.functions.Function1;

/**
 * Inflates the view binding of the device shape screen.
 */
final class DeviceShapeInflater implements Function1<LayoutInflater, ActivityDeviceShapeBinding> {
    public static final DeviceShapeInflater INSTANCE = new DeviceShapeInflater();

    DeviceShapeInflater() {
    }

    @Override
    public final ActivityDeviceShapeBinding invoke(LayoutInflater layoutInflater) {
        // Returns a new binding on each call.
        return ActivityDeviceShapeBinding.inflate(layoutInflater);
    }
}
