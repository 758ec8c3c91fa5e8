/*
 * Declares the Room database that holds the device and widget tables at schema version 1, and
 * hands out one shared instance per process. The instance is built lazily with double-checked
 * locking and allows queries on the main thread.
 */
package com.jalsavan.bluetoothdevicewidget.datalayers.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {BluetoothPairDeviceTable.class, WidgetTable.class}, version = 1)
public abstract class BluetoothDatabase extends RoomDatabase {
    // volatile so that a thread taking the unlocked check still sees a fully built instance.
    private static volatile BluetoothDatabase INSTANCE = null;

    public static final DatabaseCompanion Companion = new DatabaseCompanion();

    public abstract BluetoothDao bluetoothDao();

    public static final class DatabaseCompanion {
        private DatabaseCompanion() {
        }

        public final BluetoothDatabase getDataBase(Context context) {
            if (BluetoothDatabase.INSTANCE == null) {
                synchronized (this) {
                    // The second check under the lock stops two racing threads from each building
                    // a database.
                    if (BluetoothDatabase.INSTANCE == null) {
                        BluetoothDatabase.INSTANCE = Room.databaseBuilder(context, BluetoothDatabase.class, "bluetooth.db").allowMainThreadQueries().build();
                    }
                }
            }
            return BluetoothDatabase.INSTANCE;
        }
    }
}
