package com.jalsavan.bluetoothdevicewidget.activities;

import android.view.LayoutInflater;

import app.ui.binding.ActivityWidgetInfoBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Inflates the view binding of the widget info screen.
 */
final class WidgetInfoInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityWidgetInfoBinding> {
    /**
     * Single shared instance passed to the BaseActivity constructor.
     */
    public static final WidgetInfoInflater INSTANCE = new WidgetInfoInflater();

    WidgetInfoInflater() {
        // Arity 1 and the name and descriptor describe the one-argument static inflate that invoke
        // calls.
        super(1, ActivityWidgetInfoBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/jalsavan/bluetoothdevicewidget/databinding/ActivityWidgetInfoBinding;", 0);
    }

    @Override
    public final ActivityWidgetInfoBinding invoke(LayoutInflater layoutInflater) {
        // Inflates without a parent view.
        return ActivityWidgetInfoBinding.inflate(layoutInflater);
    }
}
