/*
 * Shows and edits the stored settings of one paired Bluetooth device, found by an int id from the
 * launching intent. init loads that database row into pairDeviceTable and fills the name, icon,
 * switches and seek bar from it. Edits stay in the views, selectedIcon and deviceName until the
 * add-widget action writes a new row and broadcasts an update to every widget bound to the device.
 * Two actions take effect at once instead: a rename writes the name immediately, and the
 * hide-notification switch starts or stops BluetoothService. Leaving the screen finishes it unless
 * finishOnPause was cleared before opening the info or icon-picker screen.
 */
package com.jalsavan.bluetoothdevicewidget.activities

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.jalsavan.bluetoothdevicewidget.R
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothDatabase
import com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothPairDeviceTable
import com.jalsavan.bluetoothdevicewidget.services.BluetoothService
import com.jalsavan.bluetoothdevicewidget.widgets.BluetoothWidget
import app.ui.binding.ActivityBluetoothDeviceInfoBinding
import listeners.AdListener
import listeners.RenameDeviceListener
import app.dialogs.ActivityHelper
import app.dialogs.AppActions
import app.dialogs.BluetoothPermissions
import app.dialogs.showRenameDeviceDialog

class BluetoothDeviceInfoActivity : BaseActivity<ActivityBluetoothDeviceInfoBinding>(ActivityBluetoothDeviceInfoBinding::inflate),
    RenameDeviceListener,
    View.OnClickListener, AdListener {

    private lateinit var database: BluetoothDatabase
    private var audioManager: AudioManager? = null
    /**
     * Null when no row exists for deviceId. Loading, saving, resetting and renaming then do
     * nothing to the database.
     */
    private var pairDeviceTable: BluetoothPairDeviceTable? = null
    /**
     * 0 when the intent carries no id extra.
     */
    private var deviceId = 0

    // The screen finishes when left, unless it opened another screen of the app itself.
    private var finishOnPause: Boolean=true
    override fun getCompleteListener(): AdListener = this

    /**
     * Called back by the rename dialog. Any exception is swallowed. If the reflective call throws,
     * the label, deviceName and database are all left unchanged, because those steps come after
     * it.
     */
    override fun onRename(name: String) {
        val bluetoothManager =
            getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        val remoteDevice = bluetoothAdapter.getRemoteDevice(pairDeviceTable?.bluetoothMacAddress)
        try {
            // Without BLUETOOTH_CONNECT on Android 12+ only the stored name is changed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Looks up by reflection a one-String-parameter method whose name is read from a
                // string resource, and calls it on the remote device with the new name.
                remoteDevice.javaClass
                    .getMethod(getString(R.string.setAlias), String::class.java)
                    .invoke(remoteDevice, name)
            }
            binding.deviceNameText.text = name
            // Remembered so the next rename dialog opens with this name rather than the stored
            // one.
            deviceName = name
            pairDeviceTable?.let {
                // Writes the name straight to the database, separately from the full save in
                // saveAndUpdateWidgets.
                database.bluetoothDao().updateBluetoothDeviceName(
                    it.id,
                    name
                )
            }
        } catch (e: Exception) {

        }
    }

    override fun onComplete() {
        showBannerAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        edgeToEdge(false)
        init()
        // Must follow init, because the check reads pairDeviceTable, which loadDeviceInfo fills.
        startServiceIfNeeded()
    }

     override fun onPause() {
        super.onPause()
        if(finishOnPause)
        {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-arms finishing after returning from the info or icon-picker screen, which cleared
        // this flag.
        finishOnPause=true
    }
    /**
     * Builds a fresh row from the current view state. The id, MAC address and connected flag come
     * from the stored row. The two branches differ only in the icon: -1 keeps the stored icon, and
     * any other value uses the picked one. For example, selectedIcon 3 stores icon 3 both in the
     * row and through updateBluetoothIcon.
     */
    private fun saveAndUpdateWidgets() {
        val updatedDevice = pairDeviceTable?.let {
            if (selectedIcon == -1) {
                BluetoothPairDeviceTable(
                    deviceId, binding.deviceNameText.text.toString(), it.bluetoothMacAddress,
                    it.bluetoothDeviceIcon, it.isDeviceConnected,
                    binding.hideDeviceNameSwitch.isChecked,
                    binding.turnOffBluetoothSwitch.isChecked,
                    binding.setMediaSwitch.isChecked,
                    binding.setMediaSeekBar.progress,
                    binding.hideNotificationSwitch.isChecked
                )
            } else {
                BluetoothPairDeviceTable(
                    deviceId, binding.deviceNameText.text.toString(), it.bluetoothMacAddress,
                    selectedIcon, it.isDeviceConnected,
                    binding.hideDeviceNameSwitch.isChecked,
                    binding.turnOffBluetoothSwitch.isChecked,
                    binding.setMediaSwitch.isChecked,
                    binding.setMediaSeekBar.progress,
                    binding.hideNotificationSwitch.isChecked
                )
            }
        }
        if (updatedDevice != null) {
            database.bluetoothDao().updateBluetoothDevice(updatedDevice)
        }
        if (selectedIcon == -1) {
            pairDeviceTable?.let {
                database.bluetoothDao().updateBluetoothIcon(deviceId, it.bluetoothDeviceIcon)
            }
        } else {
            database.bluetoothDao().updateBluetoothIcon(deviceId, selectedIcon)
        }

        // Each widget entry bound to this device gets its own update broadcast, keyed by its
        // widget id. Widgets of other devices are not touched.
        val widgetIdTables = database.bluetoothDao().widgetIdTable
        for (widgetIdTable in widgetIdTables) {
            if (widgetIdTable.bluetoothId == deviceId) {
                val intent = Intent(
                    this,
                    BluetoothWidget::class.java
                )
                intent.action = "actionBluetoothWidgetUpdate"
                intent.putExtra("appWidgetId", widgetIdTable.widgetId)
                sendBroadcast(intent)
            }
        }
        // Leaves the screen once the save and broadcasts are done.
        onBackPressed()
    }

    /**
     * Starts the service only when a row exists, its notification is not hidden and the service is
     * not already running. Android O and later need startForegroundService.
     */
    private fun startServiceIfNeeded() {
        if (pairDeviceTable != null && !pairDeviceTable!!.isHideNotification) {
            if (!AppActions.isServiceRunning(
                    this,
                    BluetoothService::class.java
                )
            ) {
                val intent = Intent(
                    this,
                    BluetoothService::class.java
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent) else startService(
                    intent
                )
            }
        }
    }

    /**
     * -1 means no icon was picked on this screen. Otherwise it holds the picked index into
     * getDeviceShapes().
     */
    private var selectedIcon = -1
    /**
     * Empty until a rename succeeds on this screen.
     */
    private var deviceName = ""
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private val iconPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onDeviceIconResult(result)
        }

    private fun readDeviceIdFromIntent() {
        deviceId = intent.getIntExtra(BluetoothPermissions.getWidgetIdExtraKey(), 0)
    }

    /**
     * Order matters. The id is read before loadDeviceInfo queries by it. setupVolumeControl runs
     * first, so the media switch listener already exists when the load sets the switch, and a
     * stored volume overrides the current stream volume. The hide-notification listener is bound
     * only after loading, so restoring the switch does not start or stop the service.
     */
    private fun init() {
        database = BluetoothDatabase.Companion.getDataBase(this)
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        showBannerAd()
        setUpToolbar()
        setupToolbarClicks()
        readDeviceIdFromIntent()
        setupVolumeControl()
        loadDeviceInfo()
        bindHideNotificationSwitch()
        // Must run after setupToolbarClicks: setting a click listener makes the view clickable, so
        // this line is what leaves the name non-clickable on Android 12 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.deviceNameText.setCompoundDrawables(null, null, null, null)
            binding.deviceNameText.isClickable = false
        }
    }

    private fun loadDeviceInfo() {
        pairDeviceTable = database.bluetoothDao().getSelectedBluetoothInfo(deviceId)
        pairDeviceTable?.let {
            binding.deviceNameText.setText(it.bluetoothName)
            // The stored icon is an index into getDeviceShapes().
            binding.deviceShapeImage.setImageResource(BluetoothPermissions.getDeviceShapes()[it.bluetoothDeviceIcon])
            binding.hideDeviceNameSwitch.isChecked = it.isNameHide
            binding.turnOffBluetoothSwitch.isChecked = it.isBluetoothOfAfterDisConnect
            binding.setMediaSwitch.isChecked = it.isSetMedia
            // The stored volume is restored only when media setting is on. Otherwise the seek bar
            // keeps the current stream volume.
            if (it.isSetMedia) {
                binding.setMediaSeekBar.visibility = View.VISIBLE
                binding.setMediaSeekBar.progress = it.setMedia
            }
            binding.hideNotificationSwitch.isChecked = it.isHideNotification
        }
    }

    private fun bindHideNotificationSwitch() {
        binding.hideNotificationSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            onHideNotificationChanged(
                buttonView, isChecked
            )
        }
    }

    /**
     * Acts at once on the service but does not store the flag. Checked, meaning hide, stops the
     * service, and unchecked starts it. The stored flag changes only on save or reset.
     */
    private fun onHideNotificationChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val intent = Intent(
            this,
            BluetoothService::class.java
        )
        if (!isChecked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent) else startService(
                intent
            )
        } else {
            stopService(intent)
        }
    }

    private fun showBannerAd() {
        ActivityHelper.showBannerAd(this, binding.adsLayout.adContainer)
    }

    private fun setupToolbarClicks() {
        binding.toolbar.ivSettings.setOnClickListener(this)
        binding.toolbar.ivRateHome.setOnClickListener(this)
        binding.toolbar.ivInApp.setOnClickListener(this)
        binding.changeIconText.setOnClickListener(this)
        binding.deviceNameText.setOnClickListener(this)
        binding.addWidgetText.setOnClickListener(this)
    }

    /**
     * Clears the four switches and the stored volume, then writes the row at once. Name and icon
     * are kept. Unchecking the switches also fires their listeners: the seek bar hides, and if
     * hide-notification was on, the service starts.
     */
    private fun resetSettings() {
        binding.hideDeviceNameSwitch.isChecked = false
        binding.turnOffBluetoothSwitch.isChecked = false
        binding.setMediaSwitch.isChecked = false
        binding.hideNotificationSwitch.isChecked = false
        pairDeviceTable?.isNameHide = false
        pairDeviceTable?.isBluetoothOfAfterDisConnect = false
        pairDeviceTable?.isSetMedia = false
        pairDeviceTable?.isHideNotification = false
        pairDeviceTable?.setMedia = 0
        pairDeviceTable?.let { database.bluetoothDao().updateBluetoothDevice(it) }
    }

    /**
     * Only a RESULT_OK result updates selectedIcon and the preview. Nothing is stored until the
     * add-widget action.
     */
    private fun onDeviceIconResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            // The result carries the picked icon as an index into getDeviceShapes().
            selectedIcon = (if (data != null && data.extras != null) data.extras!![BluetoothPermissions.getResultShapeKey()] else null) as Int
            binding.deviceShapeImage.setImageResource(BluetoothPermissions.getDeviceShapes()[selectedIcon])
        }
    }

    /**
     * The seek bar range is 0 up to the music stream's maximum, and it starts at the current music
     * volume.
     */
    private fun setupVolumeControl() {
        if (audioManager != null) {
            binding.setMediaSeekBar.max =
                audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            binding.setMediaSeekBar.progress =
                audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        binding.setMediaSwitch.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onMediaSwitchChanged(
                buttonView, isChecked
            )
        }
    }

    private fun onMediaSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // buttonView.isChecked equals isChecked here. The seek bar is shown only while media
        // setting is on.
        if (buttonView.isChecked) binding.setMediaSeekBar.visibility =
            View.VISIBLE else binding.setMediaSeekBar.visibility = View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Reuses the shared toolbar: ivSettings becomes back, ivRateHome becomes reset and ivInApp
     * opens device info. The title is blank.
     */
    private fun setUpToolbar() {
        binding.toolbar.tvToolbarTitle.text = ""
        binding.toolbar.ivSettings.setImageResource(R.drawable.ic_back)
        binding.toolbar.ivRateHome.visibility = View.VISIBLE
        binding.toolbar.ivInApp.setImageResource(R.drawable.ic_device_info)
        binding.toolbar.ivInApp.visibility = View.VISIBLE
        binding.toolbar.ivRateHome.setImageResource(R.drawable.ic_reset)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSettings -> onBackPressed()
            R.id.ivInApp -> {
                // Keeps this screen alive while the info screen is in front.
                finishOnPause=false
                val intent = Intent(this, DeviceInfoActivity::class.java)
                    .putExtra(BluetoothPermissions.getDeviceIdKey(), deviceId)
                launchActivity(intent)
            }

            R.id.ivRateHome -> resetSettings()
            R.id.tvChangeIcon -> {
                finishOnPause=false
                // The picker is told the current icon: the one picked here if any, otherwise the
                // stored one.
                val intent: Intent = if (selectedIcon == -1) {
                    Intent(
                        this,
                        DeviceShapeActivity::class.java
                    ).putExtra(BluetoothPermissions.getSelectedShapeKey(), pairDeviceTable?.bluetoothDeviceIcon)
                } else {
                    Intent(
                        this,
                        DeviceShapeActivity::class.java
                    ).putExtra(BluetoothPermissions.getSelectedShapeKey(), selectedIcon)
                }
                iconPickerLauncher.launch(intent)

            }

            R.id.tvDeviceName -> {
                // The dialog starts from the last name set on this screen, or else the stored
                // name. Without a stored row no dialog opens.
                val name = if (deviceName == "") {
                    pairDeviceTable?.bluetoothName ?: return
                } else {
                    deviceName
                }
                showRenameDeviceDialog(this, name, this)
            }

            R.id.tvAddWidget -> saveAndUpdateWidgets()
        }
    }
}
