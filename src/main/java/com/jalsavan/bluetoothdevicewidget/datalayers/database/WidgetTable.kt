/*
 * Room row pairing a widgetId with a bluetoothId; Room assigns id on insert while it is 0.
 */
package com.jalsavan.bluetoothdevicewidget.datalayers.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class WidgetTable(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var widgetId: Int = 0,
    var bluetoothId: Int = 0
)
