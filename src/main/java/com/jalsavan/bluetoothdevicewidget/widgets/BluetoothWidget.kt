/*
 * Drives a home-screen widget that shows one stored Bluetooth device's name, icon, link state and
 * battery level, and acts on taps. Widget broadcasts reach onReceive, which registers a long-lived
 * receiver for link and battery events, looks up the widget's device row in BluetoothDatabase, may
 * start a connect through profile proxies or open the device info screen, and then calls
 * updateWidget. updateWidget builds the whole RemoteViews from that row and from AppPref look
 * settings and pushes it to AppWidgetManager. The database maps widget ids to device rows and MAC
 * addresses to device rows, and onDeleted drops a removed widget's mapping.
 */
package com.jalsavan.bluetoothdevicewidget.widgets

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.dialogs.BluetoothPermissions
import base.BaseActivity
import com.common.module.storage.AppPref
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.activities.BluetoothDeviceInfoActivity
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase

/**
 * Every updateAppWidget call in this class goes through updateWidget, which rebuilds all views
 * each time instead of patching the widget's previous state.
 */
open class BluetoothWidget : AppWidgetProvider() {

    /**
     * Handles link-up, link-down and battery broadcasts for any device, and redraws only the
     * widget the database ties to that device's MAC address.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val widgetManager = AppWidgetManager.getInstance(context)
            // The device comes from the broadcast extra; if it is missing, a null address is
            // passed to the lookup below.
            val btDevice = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            if (context != null) {
                val macAddressToBluetoothTable = BluetoothDatabase.Companion.getDataBase(context).bluetoothDao()
                    .getMacAddressToBluetoothTable(btDevice?.address)
                // Broadcasts for devices with no stored row are ignored.
                if (macAddressToBluetoothTable == null) return
                val bluetoothIdToWidgetTable = BluetoothDatabase.Companion.getDataBase(context).bluetoothDao()
                    .getBluetoothIdToWidgetTable(macAddressToBluetoothTable.id)
                // A stored device that is not placed on any widget is ignored too.
                if (bluetoothIdToWidgetTable == null) return
                when (intent?.action) {
                    BluetoothDevice.ACTION_ACL_CONNECTED -> {
                        if (widgetManager != null) {
                            // On link-up the battery level is read from the device by reflection,
                            // and the unpair message stays hidden.
                            updateWidget(context = context, widgetManager, bluetoothIdToWidgetTable.widgetId, macAddressToBluetoothTable.id, getBatteryLevel(btDevice), false);
                        }
                    }
                    "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED" -> {
                        // The level comes from the broadcast extra and falls back to -1 when
                        // absent; updateWidget treats -1 as no reading and hides the battery row.
                        val batteryLevel = intent!!.getIntExtra("android.bluetooth.device.extra.BATTERY_LEVEL", -1);
                        if (widgetManager != null) {
                            updateWidget(context = context, widgetManager, bluetoothIdToWidgetTable.widgetId, macAddressToBluetoothTable.id, batteryLevel, false);
                        }
                    }
                    BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                        val bluetoothAdapter = bluetoothManager.adapter
                        // A per-device setting turns the whole adapter off once this device's link
                        // drops.
                        if (macAddressToBluetoothTable.isBluetoothOfAfterDisConnect) {
                            // From Android 12 on, disabling needs BLUETOOTH_CONNECT; without it
                            // the handler returns here and the widget is not redrawn for this
                            // disconnect.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if (ContextCompat.checkSelfPermission(
                                        context,
                                        Manifest.permission.BLUETOOTH_CONNECT
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    bluetoothAdapter.disable()
                                } else {
                                    return
                                }
                            } else bluetoothAdapter.disable()
                        }
                        if (widgetManager != null) {
                            // After a disconnect, the isDeviceConnected check inside updateWidget
                            // decides whether the link icon is hidden.
                            updateWidget(context = context, widgetManager, bluetoothIdToWidgetTable.widgetId, macAddressToBluetoothTable.id, getBatteryLevel(btDevice), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for an A2DP proxy and, when it arrives, tells it to connect the device.
     */
    @SuppressLint("MissingPermission")
    private fun connectViaProxy(
        device: BluetoothDevice,
        adapter: BluetoothAdapter,
        context: Context
    ) {
        val profileListener = object : BluetoothProfile.ServiceListener {
            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                try {
                    // Looks up connect(BluetoothDevice) on the proxy's runtime class by
                    // reflection; any failure is printed and swallowed, so the caller gets no
                    // signal that the connect did not start.
                    val connect = proxy.javaClass.getMethod("connect", BluetoothDevice::class.java)
                    connect.invoke(proxy, device)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // If the proxy service goes away, both the A2DP and HEADSET proxies are requested
            // again for the same device.
            override fun onServiceDisconnected(profile: Int) {
                requestProfileProxies(device, adapter, context)
            }
        }
        // The request is asynchronous; onServiceConnected runs later, after this method has
        // returned.
        adapter.getProfileProxy(context, profileListener, BluetoothProfile.A2DP)
    }

    /**
     * Requests the A2DP and HEADSET proxies with separate listeners; each callback arrives
     * asynchronously and their order is not fixed.
     */
    private fun requestProfileProxies(
        device: BluetoothDevice,
        adapter: BluetoothAdapter,
        context: Context
    ) {
        adapter.getProfileProxy(context, ConnectServiceListener(device, adapter), BluetoothProfile.A2DP)
        adapter.getProfileProxy(context, BatteryServiceListener(device), BluetoothProfile.HEADSET)
    }

    /**
     * Reads the link state by reflection; any failure is rethrown as IllegalStateException, which
     * ends the calling onReceive or updateWidget at that point.
     */
    private fun isDeviceConnected(device: BluetoothDevice): Boolean {
        return try {
            val m = device.javaClass.getMethod("isConnected")
            m.invoke(device) as Boolean
        } catch (e: Exception) {
            throw IllegalStateException(e)
        }
    }

    /**
     * Using the widget id as request code keeps one PendingIntent per widget, and
     * FLAG_UPDATE_CURRENT refreshes its extra; widgets 7 and 9 each get their own intent carrying
     * their own id.
     */
    private fun createClickIntent(context: Context?, widget: Int): PendingIntent {
        val intent = Intent(context, BluetoothWidget::class.java)
        intent.action = "actionBluetoothWidgetClick"
        intent.putExtra("widgetIDForWidgetClick", widget)
        return PendingIntent.getBroadcast(context, widget, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * The request code here is the device row id; the different action keeps this intent distinct
     * from the click intent even when the two codes are equal.
     */
    private fun createSettingsClickIntent(context: Context?, widget: Int, requestCode: Int): PendingIntent {
        val intent = Intent(context, BluetoothWidget::class.java)
        intent.action = "actionBluetoothWidgetSettingClick"
        intent.putExtra("widgetIDForWidgetClick", widget)
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Returns 0 for a null device, which updateWidget shows as "0%"; reflection errors are not
     * caught and propagate to the caller.
     */
    fun getBatteryLevel(device: BluetoothDevice?): Int {
        var batteryLevel = 0
        if (device != null) {
            val m = device.javaClass.getMethod("getBatteryLevel")
            batteryLevel = m.invoke(device) as Int
        }
        return batteryLevel
    }

    /**
     * Builds a fresh RemoteViews for one widget and replaces what it shows. A bluetoothId of 0
     * means the widget has no mapped device; any other id must match a stored device row.
     * batteryLevel -1 hides the battery row while the device is connected.
     */
    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, bluetoothId: Int, batteryLevel: Int, showUnPairMessage: Boolean) {
        val views = RemoteViews(context.packageName, R.layout.layout_widget)
        // The flag only sets tvUnPairMsg here; the unmapped branch at the end shows it whatever
        // the flag says.
        if (showUnPairMessage) {
            views.setViewVisibility(R.id.tvUnPairMsg, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.tvUnPairMsg, View.GONE)
        }
        // onReceive passes 0 when no widget mapping exists, so this branch runs only for widgets
        // with a stored device.
        if (bluetoothId != 0) {
                val selectedBluetoothInfo =
                    BluetoothDatabase.Companion.getDataBase(context).bluetoothDao()
                        .getSelectedBluetoothInfo(bluetoothId)
                val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val bluetoothAdapter = bluetoothManager.adapter
                // getRemoteDevice builds the device object from the stored MAC string and throws
                // IllegalArgumentException if the string is not a valid address.
                val bluetoothDevice = bluetoothAdapter.getRemoteDevice(selectedBluetoothInfo.bluetoothMacAddress)

                views.setTextViewText(R.id.tvWidgetDeviceName, selectedBluetoothInfo.bluetoothName)
                // The stored icon value indexes the shape list, so it must stay within that list's
                // bounds.
                views.setImageViewResource(R.id.ivWidgetDeviceIcon, BluetoothPermissions.getDeviceShapes()[selectedBluetoothInfo.bluetoothDeviceIcon])

                // Theme 0 is light, 1 is dark and 2 uses custom colors from AppPref; any other
                // value skips the color setup and leaves the layout's defaults.
                when (AppPref.getInstance().sharedPreferences.getInt("WIDGET_THEME_RADIO_BUTTON", 0)) {
                    0 -> {
                            views.setInt(R.id.ivConnection, "setColorFilter", Color.BLACK)
                            views.setInt(R.id.ivWidgetDeviceIcon, "setColorFilter", Color.BLACK)
                            views.setInt(R.id.ivSettingsWidget, "setColorFilter", Color.BLACK)
                            views.setInt(R.id.ivWidgetCall, "setColorFilter", Color.BLACK)
                            views.setInt(R.id.ivWidgetMedia, "setColorFilter", Color.BLACK)
                            views.setInt(R.id.ivBattery, "setColorFilter", Color.BLACK)
                            views.setTextColor(R.id.tvWidgetDeviceName, Color.BLACK)
                            // The percentage text color is set only while the device is connected.
                            if (isDeviceConnected(bluetoothDevice)) {
                                views.setTextColor(R.id.tvWidgetDevicePercentage, Color.WHITE)
                            }

                            views.setInt(R.id.ivWidgetInfoBg, "setColorFilter", ContextCompat.getColor(context, R.color.light_theme_info_bg))

                            // Opacity is stored as a percentage and scaled to 0–255 with
                            // multiplication first, since integer division first would round
                            // 60/100 down to 0; 60 gives 255*60/100 = 153, and the default 100
                            // gives 255.
                            views.setInt(R.id.ivWidgetInfoBg, "setImageAlpha", 255 * AppPref.getInstance().sharedPreferences.getInt("CHANGE_OPACITY_PERCENTAGE", 100) / 100)

                            views.setInt(R.id.ivWidgetNameBg, "setColorFilter", ContextCompat.getColor(context, R.color.light_theme_title_bg))

                            // The title background follows the same opacity only when its switch
                            // is on; otherwise it keeps the layout's alpha.
                            if (AppPref.getInstance().sharedPreferences.getBoolean("TITLE_BG_OPACITY_SWITCH", false)) {
                                views.setInt(R.id.ivWidgetNameBg, "setImageAlpha", 255 * AppPref.getInstance().sharedPreferences.getInt("CHANGE_OPACITY_PERCENTAGE", 100) / 100)
                            }

                        }
                    1 -> {
                            views.setInt(R.id.ivConnection, "setColorFilter", Color.WHITE)
                            views.setInt(R.id.ivWidgetDeviceIcon, "setColorFilter", Color.WHITE)
                            views.setInt(R.id.ivSettingsWidget, "setColorFilter", Color.WHITE)
                            views.setInt(R.id.ivWidgetCall, "setColorFilter", Color.WHITE)
                            views.setInt(R.id.ivWidgetMedia, "setColorFilter", Color.WHITE)
                            views.setInt(R.id.ivBattery, "setColorFilter", Color.WHITE)
                            views.setTextColor(R.id.tvWidgetDeviceName, Color.WHITE)
                            if (isDeviceConnected(bluetoothDevice)) {
                                views.setTextColor(R.id.tvWidgetDevicePercentage, Color.BLACK)
                            }

                            views.setInt(R.id.ivWidgetInfoBg, "setColorFilter", ContextCompat.getColor(context, R.color.dark_theme_info_bg))

                            // Same scaling as the light theme; the parentheses do not change the
                            // result, since Kotlin evaluates 255 * x / 100 left to right anyway.
                            views.setInt(R.id.ivWidgetInfoBg, "setImageAlpha", (255 * AppPref.getInstance().sharedPreferences.getInt("CHANGE_OPACITY_PERCENTAGE", 100)) / 100)

                            views.setInt(R.id.ivWidgetNameBg, "setColorFilter", ContextCompat.getColor(context, R.color.dark_theme_title_bg))

                            if (AppPref.getInstance().sharedPreferences.getBoolean("TITLE_BG_OPACITY_SWITCH", false)) {
                                views.setInt(R.id.ivWidgetNameBg, "setImageAlpha", (255 * AppPref.getInstance().sharedPreferences.getInt("CHANGE_OPACITY_PERCENTAGE", 100)) / 100)
                            }
                        }
                    2 -> {
                            // Custom colors default to 0 when unset, which as an ARGB int is fully
                            // transparent.
                            views.setInt(R.id.ivConnection, "setColorFilter", AppPref.getInstance().sharedPreferences.getInt("ICON_COLOR", 0))
                            views.setInt(R.id.ivWidgetDeviceIcon, "setColorFilter", AppPref.getInstance().sharedPreferences.getInt("ICON_COLOR", 0))
                            views.setInt(R.id.ivSettingsWidget, "setColorFilter", AppPref.getInstance().sharedPreferences.getInt("ICON_COLOR", 0))
                            views.setInt(R.id.ivWidgetCall, "setColorFilter", AppPref.getInstance().sharedPreferences.getInt("ICON_COLOR", 0))
                            views.setInt(R.id.ivWidgetMedia, "setColorFilter", AppPref.getInstance().sharedPreferences.getInt("ICON_COLOR", 0))
                            views.setInt(R.id.ivBattery, "setColorFilter", AppPref.getInstance().sharedPreferences.getInt("ICON_COLOR", 0))
                            views.setTextColor(R.id.tvWidgetDeviceName, AppPref.getInstance().sharedPreferences.getInt("TITLE_TEXT_COLOR", 0))
                            if (isDeviceConnected(bluetoothDevice)) {
                                views.setTextColor(R.id.tvWidgetDevicePercentage, AppPref.getInstance().sharedPreferences.getInt("BATTERY_TEXT_COLOR", 0))
                            }

                            views.setInt(R.id.ivWidgetInfoBg, "setColorFilter", AppPref.getInstance().sharedPreferences.getInt("ICON_BG_COLOR", 0))

                            views.setInt(R.id.ivWidgetInfoBg, "setImageAlpha", (255 * AppPref.getInstance().sharedPreferences.getInt("CHANGE_OPACITY_PERCENTAGE", 100)) / 100
                            )

                            views.setInt(R.id.ivWidgetNameBg, "setColorFilter", AppPref.getInstance().sharedPreferences.getInt("TITLE_BG_COLOR", 0))

                            if (AppPref.getInstance().sharedPreferences.getBoolean("TITLE_BG_OPACITY_SWITCH", false)) {
                                views.setInt(R.id.ivWidgetNameBg, "setImageAlpha", (255 * AppPref.getInstance().sharedPreferences.getInt("CHANGE_OPACITY_PERCENTAGE", 100)) / 100)
                            }
                        }
                }

                // The link state is read again here; each check is a separate reflective call on
                // the device.
                if (isDeviceConnected(bluetoothDevice)) {
                    views.setViewVisibility(R.id.ivConnection, View.VISIBLE)
                    if (selectedBluetoothInfo.isSetMedia) {
                        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // While connected and enabled for this device, every redraw sets the music
                        // stream to the stored volume index and shows the system volume UI.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, selectedBluetoothInfo.setMedia, AudioManager.FLAG_SHOW_UI)
                    }
                    // -1 marks a missing reading; any other value, including 0 from a null device,
                    // is shown as a percentage.
                    if (batteryLevel != -1) {
                        views.setTextViewText(R.id.tvWidgetDevicePercentage, "$batteryLevel%")
                        views.setViewVisibility(R.id.rlBattery, View.VISIBLE)
                    } else {
                        views.setViewVisibility(R.id.tvWidgetDevicePercentage, View.GONE)
                        views.setViewVisibility(R.id.rlBattery, View.GONE)
                    }
                } else {
                    views.setViewVisibility(R.id.ivConnection, View.GONE)
                    views.setViewVisibility(R.id.rlBattery, View.GONE)
                }

                // A tap anywhere on the widget sends actionBluetoothWidgetClick back to this
                // provider; the settings icon has its own intent.
                views.setOnClickPendingIntent(R.id.layout, createClickIntent(context, appWidgetId))
                views.setOnClickPendingIntent(R.id.ivSettingsWidget, createSettingsClickIntent(context, appWidgetId, selectedBluetoothInfo.id))

                // Index 0 to 4 maps to 12 to 20 sp in steps of 2, so 2 gives 16 sp; other values
                // keep the layout's text size.
                when (AppPref.getInstance().sharedPreferences.getInt("FONT_SIZE_FOR_DEVICE_NAME", 0)) {
                    0 -> views.setTextViewTextSize(R.id.tvWidgetDeviceName, TypedValue.COMPLEX_UNIT_SP, 12f)
                    1 -> views.setTextViewTextSize(R.id.tvWidgetDeviceName, TypedValue.COMPLEX_UNIT_SP, 14f)
                    2 -> views.setTextViewTextSize(R.id.tvWidgetDeviceName, TypedValue.COMPLEX_UNIT_SP, 16f)
                    3 -> views.setTextViewTextSize(R.id.tvWidgetDeviceName, TypedValue.COMPLEX_UNIT_SP, 18f)
                    4 -> views.setTextViewTextSize(R.id.tvWidgetDeviceName, TypedValue.COMPLEX_UNIT_SP, 20f)
                }

                // RemoteViews applies actions in the order they were added, so this switch decides
                // the final visibility of the battery icon and the percentage text, after the
                // connection branch above.
                if (AppPref.getInstance().sharedPreferences.getBoolean("SHOW_BATTERY_SWITCH", true)) {
                    views.setViewVisibility(R.id.ivBattery, View.VISIBLE)
                    views.setViewVisibility(R.id.tvWidgetDevicePercentage, View.VISIBLE)
                } else {
                    views.setViewVisibility(R.id.tvWidgetDevicePercentage, View.GONE)
                    views.setViewVisibility(R.id.ivBattery, View.GONE)
                }

                // A per-device setting hides the name text.
                if (selectedBluetoothInfo.isNameHide) {
                    views.setViewVisibility(R.id.tvWidgetDeviceName, View.GONE)
                } else {
                    views.setViewVisibility(R.id.tvWidgetDeviceName, View.VISIBLE)
                }

                // This bitmap replaces the icon resource set earlier on the same view. The side is
                // 70 plus the stored percentage in pixels: the default 50 gives a 120×120 bitmap,
                // and 0 gives 70×70. The !! throws if the resource cannot be loaded.
                val drawable = AppCompatResources.getDrawable(context, BluetoothPermissions.getDeviceShapes()[selectedBluetoothInfo.bluetoothDeviceIcon])!!
                val size = 70 +  AppPref.getInstance().sharedPreferences.getInt("ICON_SIZE_PERCENTAGE", 50)
                val resIcon = drawable.toBitmap(size, 70 + AppPref.getInstance().sharedPreferences.getInt("ICON_SIZE_PERCENTAGE", 50))
                views.setImageViewBitmap(R.id.ivWidgetDeviceIcon, resIcon)
        } else {
            // With no mapped device, the content views are hidden and the unpair message and error
            // icon are shown.
            views.setViewVisibility(R.id.ivWidgetDeviceIcon, View.INVISIBLE)
            views.setViewVisibility(R.id.ivSettingsWidget, View.INVISIBLE)
            views.setViewVisibility(R.id.llIcon, View.INVISIBLE)
            views.setViewVisibility(R.id.ivWidgetInfoBg, View.INVISIBLE)
            views.setViewVisibility(R.id.ivWidgetNameBg, View.INVISIBLE)
            views.setViewVisibility(R.id.tvWidgetDeviceName, View.INVISIBLE)
            views.setViewVisibility(R.id.ivConnection, View.INVISIBLE)
            views.setViewVisibility(R.id.tvUnPairMsg, View.VISIBLE)
            views.setViewVisibility(R.id.ivErrorWidget, View.VISIBLE)
        }
        // updateAppWidget replaces the widget's whole view tree with this RemoteViews, so anything
        // not set above falls back to the layout's defaults.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Periodic updates leave the widget as it is; in this class, drawing happens in updateWidget,
     * called from the custom actions in onReceive and from the inner receiver.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
    }

    /**
     * For each removed widget, clears the shared selected-widget id if it pointed there (-1 marks
     * none) and deletes its row mapping.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (appWidgetIds != null) {
            for (appWidgetId in appWidgetIds) {
                if (context != null) {
                    if (appWidgetId == BluetoothPermissions.getSelectedWidgetId()) {
                        BluetoothPermissions.setSelectedWidgetId(-1)
                    }
                    BluetoothDatabase.Companion.getDataBase(context).bluetoothDao().deleteWidget(appWidgetId)
                }
            }
        }
    }

    /**
     * Static for the process, so the registration guard below holds across provider instances
     * until the process dies.
     */
    private companion object {
        /**
         * Application context that receiver is registered on; null until the first broadcast
         * arrives.
         */
        var receiverContext: Context? = null
    }

    @SuppressLint("MissingPermission", "UnspecifiedRegisterReceiverFlag")
    override fun onReceive(context: Context?, intent: Intent?) {
        // The base class dispatches standard widget broadcasts to onUpdate, onDeleted and the
        // other callbacks before the custom actions below are handled.
        super.onReceive(context, intent)
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        filter.addAction("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED")
        // The receiver goes on the application context, so link and battery broadcasts keep
        // arriving after this call returns. It is registered once for that context.
        val appContext = context?.applicationContext
        // An identity check, so a new application context after a process restart registers again.
        if (appContext != null && appContext !== receiverContext) {
            appContext.registerReceiver(receiver, filter)
            receiverContext = appContext
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val bluetoothManager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter

            // Redraw request for one widget: the id comes from the standard widget-id extra and
            // defaults to 0.
            if (intent?.action == "actionBluetoothWidgetUpdate") {

                val appWidgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
                val updateWidgetTable = BluetoothDatabase.Companion.getDataBase(context!!).bluetoothDao()
                        .getSelectedBluetoothWidgetIdToBluetoothId(appWidgetID)
                val showUnPairMessage: Boolean
                val bluetoothId: Int
                val batteryLevel: Int
                // With a mapping, the battery level comes from the device by reflection; without
                // one, id 0 and -1 make updateWidget draw the unpair state.
                if (updateWidgetTable != null) {
                    val selectedBluetoothInfo =
                        BluetoothDatabase.Companion.getDataBase(context).bluetoothDao()
                            .getSelectedBluetoothInfo(updateWidgetTable.bluetoothId)
                    val bluetoothDevice = bluetoothAdapter.getRemoteDevice(selectedBluetoothInfo.bluetoothMacAddress)
                    showUnPairMessage = false
                    bluetoothId = updateWidgetTable.bluetoothId
                    batteryLevel = getBatteryLevel(bluetoothDevice)
                } else {
                    showUnPairMessage = true
                    bluetoothId = 0
                    batteryLevel = -1
                }
                if (appWidgetManager != null) {
                    updateWidget(context, appWidgetManager, appWidgetID, bluetoothId, batteryLevel, showUnPairMessage)
                }
            } else if (intent?.action == "actionBluetoothWidgetClick") {
                // The widget id comes from the extra set by createClickIntent; -1 if absent.
                val widgetIDForWidgetClick = intent.getIntExtra("widgetIDForWidgetClick", -1)
                // Remembers the tapped widget so other code can read it; onDeleted resets it when
                // that widget is removed.
                BluetoothPermissions.setSelectedWidgetId(widgetIDForWidgetClick)
                val updateWidgetTable = BluetoothDatabase.Companion.getDataBase(context!!).bluetoothDao()
                    .getSelectedBluetoothWidgetIdToBluetoothId(widgetIDForWidgetClick)
                val showUnPairMessage: Boolean
                val bluetoothId: Int
                val batteryLevel: Int
                if (updateWidgetTable != null) {
                    val selectedBluetoothInfo =
                        BluetoothDatabase.Companion.getDataBase(context).bluetoothDao()
                            .getSelectedBluetoothInfo(updateWidgetTable.bluetoothId)
                    val bondedDevices: Set<BluetoothDevice> = bluetoothAdapter.bondedDevices
                    var isDeviceBonded = false
                    if (bondedDevices.isNotEmpty()) {
                        // A device counts as bonded only if its MAC string exactly matches the
                        // stored one.
                        for (bt in bondedDevices) {
                            if (bt.address == selectedBluetoothInfo.bluetoothMacAddress) {
                                isDeviceBonded = true
                                break
                            }
                        }
                    }
                    if (isDeviceBonded) {
                        val bluetoothDevice = bluetoothAdapter.getRemoteDevice(selectedBluetoothInfo.bluetoothMacAddress)
                        val deviceConnected = isDeviceConnected(bluetoothDevice)

                        if (deviceConnected) {
                            // Tapping a connected device requests both profile proxies for it.
                            requestProfileProxies(bluetoothDevice, bluetoothAdapter, context)
                            // The same adapter-off setting as on disconnect applies here; without
                            // permission on Android 12 and later, the tap ends without a redraw.
                            if (selectedBluetoothInfo.isBluetoothOfAfterDisConnect) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    if (ContextCompat.checkSelfPermission(
                                            context,
                                            Manifest.permission.BLUETOOTH_CONNECT
                                        ) == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        bluetoothAdapter.disable()
                                    } else {
                                        return
                                    }
                                } else bluetoothAdapter.disable()
                            }
                        } else {
                            // Tapping a bonded device that is not connected starts a connect over
                            // A2DP.
                            connectViaProxy(bluetoothDevice, bluetoothAdapter, context)
                        }
                        // The redraw right after this does not wait for the proxy callbacks, so
                        // the link state it shows is the one before they finish.
                        showUnPairMessage = false
                        bluetoothId = updateWidgetTable.bluetoothId
                        batteryLevel = getBatteryLevel(bluetoothDevice)
                    } else {
                        // Not bonded: the unpair message appears only while the adapter is on;
                        // when it is off, a toast is shown instead and the message stays hidden.
                        val isBluetoothOn = bluetoothAdapter.isEnabled
                        val bluetoothDevice = bluetoothAdapter.getRemoteDevice(selectedBluetoothInfo.bluetoothMacAddress)
                        val connect: Boolean
                        if (isBluetoothOn) {
                            connect = true
                        } else {
                            connect = false
                            Toast.makeText(context, "bluetooth is off", Toast.LENGTH_SHORT).show()
                        }
                        showUnPairMessage = connect
                        bluetoothId = updateWidgetTable.bluetoothId
                        batteryLevel = getBatteryLevel(bluetoothDevice)
                    }
                } else {
                    showUnPairMessage = true
                    bluetoothId = 0
                    batteryLevel = -1
                }
                if (appWidgetManager != null) {
                    updateWidget(context, appWidgetManager, widgetIDForWidgetClick, bluetoothId, batteryLevel, showUnPairMessage)
                }
            } else if (intent?.action == "actionBluetoothWidgetSettingClick") {
                // The settings icon opens the device info screen for a bonded device and never
                // redraws a mapped widget.
                var isDeviceBonded = false
                val widgetIDForWidgetClick = intent.getIntExtra("widgetIDForWidgetClick", -1)
                val updateWidgetTable = BluetoothDatabase.Companion.getDataBase(context!!).bluetoothDao()
                    .getSelectedBluetoothWidgetIdToBluetoothId(widgetIDForWidgetClick)
                val showUnPairMessage: Boolean
                val bluetoothId: Int
                val batteryLevel: Int
                if (updateWidgetTable != null) {
                    val selectedBluetoothInfo =
                        BluetoothDatabase.Companion.getDataBase(context).bluetoothDao()
                            .getSelectedBluetoothInfo(updateWidgetTable.bluetoothId)
                    val bondedDevices: Set<BluetoothDevice> = bluetoothAdapter.bondedDevices
                    if (bondedDevices.isNotEmpty()) {
                        for (bt in bondedDevices) {
                            if (bt.address == selectedBluetoothInfo.bluetoothMacAddress) {
                                isDeviceBonded = true
                                break
                            }
                        }
                    }
                    if (isDeviceBonded) {
                        // Set on the base activity before launch; its meaning lies with
                        // BaseActivity.
                        BaseActivity.isHomeClick = false
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a broadcast
                        // receiver's context; the extra carries the device row id under the key
                        // from BluetoothPermissions.
                        context.startActivity(
                            Intent(context, BluetoothDeviceInfoActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra(BluetoothPermissions.getWidgetIdExtraKey(), selectedBluetoothInfo.id))
                    } else {
                        if (!bluetoothAdapter.isEnabled) {
                            Toast.makeText(context, "bluetooth is off", Toast.LENGTH_LONG).show()
                        }
                    }
                    // Returns whether or not the screen opened, so no redraw follows for a mapped
                    // widget.
                    return
                } else {
                    // Only a widget with no mapping is redrawn here, in the unpair state.
                    showUnPairMessage = true
                    bluetoothId = 0
                    batteryLevel = -1
                }
                if (appWidgetManager != null) {
                    updateWidget(context, appWidgetManager, widgetIDForWidgetClick, bluetoothId, batteryLevel, showUnPairMessage)
                }
            }
    }

}
