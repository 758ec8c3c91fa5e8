/*
 * Holds an integer device icon and a mutable flag marking whether it is selected.
 */
package com.jalsavan.bluetoothdevicewidget.datalayers.model

data class DeviceShapeModel(val deviceIcon: Int, var isSelected: Boolean)
