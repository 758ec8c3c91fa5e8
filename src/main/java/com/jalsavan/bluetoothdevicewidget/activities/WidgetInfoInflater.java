/*
 * Stateless singleton function that builds the widget info screen's view binding from a
 * LayoutInflater; WidgetInfoActivity passes INSTANCE to the BaseActivity constructor.
 */
package com.jalsavan.bluetoothdevicewidget.activities;

import android.view.LayoutInflater;

import app.ui.binding.ActivityWidgetInfoBinding;

import kotlin.jvm.functions.Function1;

/**
 * Inflates the view binding of the widget info screen.
 */
final class WidgetInfoInflater implements Function1<LayoutInflater, ActivityWidgetInfoBinding> {
    public static final WidgetInfoInflater INSTANCE = new WidgetInfoInflater();

    WidgetInfoInflater() {
    }

    @Override
    public final ActivityWidgetInfoBinding invoke(LayoutInflater layoutInflater) {
        // Returns a new binding on each call.
        return ActivityWidgetInfoBinding.inflate(layoutInflater);
    }
}
