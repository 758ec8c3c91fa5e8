/*
 * Room data access for two tables. One holds paired Bluetooth devices, keyed by an auto id and
 * also matched by MAC address; the other holds widget rows that link a widget id to a device id.
 * Device rows are read, updated and deleted either by id or by MAC address, and widget rows are
 * found by widget id or by device id. Nothing here ties the tables together, so removing a device
 * and its widgets takes two separate delete calls. getLivePairDevice lets observers follow the
 * device table as it changes.
 */
package com.jalsavan.bluetoothdevicewidget.datalayers.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface BluetoothDao {
    /**
     * Returns the auto-assigned row id. The other methods take this id as bluetoothId.
     */
    @Insert
    long insertPairDevice(BluetoothPairDeviceTable bluetoothPairDeviceTable);

    @Query("SELECT * FROM BluetoothPairDeviceTable")
    List<BluetoothPairDeviceTable> getPairDevice();

    @Query("DELETE FROM BluetoothPairDeviceTable WHERE id=:bluetoothId")
    void deleteUnPairBluetoothDevice(int bluetoothId);

    /**
     * Deletes by MAC address, so every device row with that address is removed.
     */
    @Query("DELETE FROM BluetoothPairDeviceTable WHERE bluetoothMacAddress=:address")
    void deleteUnPairBluetoothDeviceByUser(String address);

    @Query("DELETE FROM WidgetTable WHERE bluetoothId=:bluetoothId")
    void deleteUnPairBluetoothDeviceFromWidgetTable(int bluetoothId);

    @Query("SELECT * FROM BluetoothPairDeviceTable WHERE id=:bluetoothId")
    BluetoothPairDeviceTable getSelectedBluetoothInfo(int bluetoothId);

    @Query("DELETE FROM WidgetTable WHERE widgetId=:id")
    void deleteWidget(int id);

    @Insert
    long insertWidget(WidgetTable widgetTable);

    @Query("SELECT * FROM WidgetTable")
    List<WidgetTable> getWidgetIdTable();

    @Query("SELECT * FROM BluetoothPairDeviceTable WHERE bluetoothMacAddress = :address")
    int isAddressExist(String address);

    /**
     * Returns a single row: the first match when several widgets share the device, or null when
     * none does.
     */
    @Query("SELECT * FROM WidgetTable WHERE bluetoothId=:bluetoothId")
    WidgetTable getBluetoothIdToWidgetTable(int bluetoothId);

    @Query("SELECT * FROM WidgetTable WHERE widgetId=:widgetId")
    WidgetTable getSelectedBluetoothWidgetIdToBluetoothId(int widgetId);

    @Query("UPDATE BluetoothPairDeviceTable SET bluetoothDeviceIcon =:bluetoothDeviceIcon WHERE id =:bluetoothId  ")
    void updateBluetoothIcon(int bluetoothId, int bluetoothDeviceIcon);

    @Update
    void updateBluetoothDevice(BluetoothPairDeviceTable bluetoothPairDeviceTable);

    @Query("UPDATE BluetoothPairDeviceTable SET bluetoothName =:bluetoothDeviceName WHERE id =:bluetoothId")
    void updateBluetoothDeviceName(int bluetoothId, String bluetoothDeviceName);

    /**
     * Matches by MAC address rather than id, so all rows with that address take the new status.
     */
    @Query("UPDATE BluetoothPairDeviceTable SET  isDeviceConnected=:connectionStatus WHERE bluetoothMacAddress =:address")
    void updateConnectionStatus(boolean connectionStatus, String address);

    /**
     * Counts the widgets that point at a device, so 0 means the device has no widget yet.
     */
    @Query("SELECT COUNT(*)FROM WidgetTable WHERE bluetoothId=:bluetoothId")
    int getSameDeviceIsAddOrNotInWidgetTable(int bluetoothId);

    /**
     * The LiveData re-runs this query and emits again after writes to the device table.
     */
    @Query("SELECT * FROM BluetoothPairDeviceTable")
    LiveData<List<BluetoothPairDeviceTable>> getLivePairDevice();

    @Query("SELECT * FROM BluetoothPairDeviceTable WHERE bluetoothMacAddress = :address")
    BluetoothPairDeviceTable getMacAddressToBluetoothTable(String address);
}
