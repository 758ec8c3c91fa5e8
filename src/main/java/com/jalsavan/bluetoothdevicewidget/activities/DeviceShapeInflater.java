package com.jalsavan.bluetoothdevicewidget.activities;

import android.view.LayoutInflater;

import app.ui.binding.ActivityDeviceShapeBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Inflates the view binding of the device shape screen.
 */
final class DeviceShapeInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityDeviceShapeBinding> {
    /**
     * Single shared instance passed to the BaseActivity constructor.
     */
    public static final DeviceShapeInflater INSTANCE = new DeviceShapeInflater();

    DeviceShapeInflater() {
        // Arity 1 and the name and descriptor describe the one-argument static inflate that invoke
        // calls.
        super(1, ActivityDeviceShapeBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/jalsavan/bluetoothdevicewidget/databinding/ActivityDeviceShapeBinding;", 0);
    }

    @Override
    public final ActivityDeviceShapeBinding invoke(LayoutInflater layoutInflater) {
        // Inflates without a parent view.
        return ActivityDeviceShapeBinding.inflate(layoutInflater);
    }
}
