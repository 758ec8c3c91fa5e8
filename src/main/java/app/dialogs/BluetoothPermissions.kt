/*
 * Process-wide holder of shared constants and two pieces of mutable state. The getters hand out
 * the icon array and intent extra keys, so sender and receiver of an extra always use the same
 * string. selectedWidgetId and permissionFlowActive live only in memory, so a new process starts
 * again at -1 and false.
 */
package app.dialogs

import com.jalsavan.bluetoothdevicewidget.R

/**
 * Device icons, intent extra keys and process-wide state shared by the screens, the widget and
 * the service.
 */
object BluetoothPermissions {

    /**
     * Index = stored `bluetoothDeviceIcon` and the shape-picker position. The icon codes stored
     * from the major device class are 0 (other), 1 (audio/video), 2 (computer) and 8 (phone).
     */
    private val deviceShapes = intArrayOf(
        R.drawable.ic_device_0,
        R.drawable.ic_device_1,
        R.drawable.ic_device_2,
        R.drawable.ic_device_3,
        R.drawable.ic_device_4,
        R.drawable.ic_device_5,
        R.drawable.ic_device_6,
        R.drawable.ic_device_7,
        R.drawable.ic_device_8,
    )

    /**
     * These strings are read only through the getters below, so changing one changes every sender
     * and receiver together.
     */
    private const val DEVICE_ID_KEY = "extra_device_id"
    private const val WIDGET_ID_EXTRA_KEY = "extra_widget_device_id"
    private const val SELECTED_SHAPE_KEY = "extra_selected_shape"
    private const val RESULT_SHAPE_KEY = "extra_result_shape"

    private var selectedWidgetId = -1
    private var permissionFlowActive = false

    /** Drawable ids of the device icons. */
    @JvmStatic
    fun getDeviceShapes(): IntArray = deviceShapes

    /** Extra key: device row id passed to DeviceInfoActivity. */
    @JvmStatic
    fun getDeviceIdKey(): String = DEVICE_ID_KEY

    /** Extra key: device row id passed from the widget to BluetoothDeviceInfoActivity. */
    @JvmStatic
    fun getWidgetIdExtraKey(): String = WIDGET_ID_EXTRA_KEY

    /** Extra key: icon index the shape picker starts with. */
    @JvmStatic
    fun getSelectedShapeKey(): String = SELECTED_SHAPE_KEY

    /** Result extra key: icon index picked in the shape picker. */
    @JvmStatic
    fun getResultShapeKey(): String = RESULT_SHAPE_KEY

    /** Id of the widget last tapped for its settings; -1 when none. */
    @JvmStatic
    fun getSelectedWidgetId(): Int = selectedWidgetId

    /**
     * Stores any id as given; passing -1 returns to the no-widget state.
     */
    @JvmStatic
    fun setSelectedWidgetId(id: Int) {
        selectedWidgetId = id
    }

    /** True while a runtime-permission request is on screen. */
    @JvmStatic
    fun isPermissionFlowActive(): Boolean = permissionFlowActive

    /**
     * requestPermissions in PermissionUtils sets this to true, and resetPendingRequest sets it
     * back to false.
     */
    @JvmStatic
    fun setPermissionFlowActive(active: Boolean) {
        permissionFlowActive = active
    }
}
