/*
 * Concrete Room database behind BluetoothDatabase. It creates, drops, validates and clears the two
 * tables and lazily builds a single DAO. Room calls createOpenHelper when the database is first
 * opened. The delegate built there creates the schema on a fresh file and stamps the identity
 * hash. On every open it records the database, starts the invalidation tracker and relays the
 * event to registered callbacks. The tracker watches both tables, which is what lets the DAO's
 * LiveData queries refresh after writes. No automatic migrations are declared.
 */
package com.jalsavan.bluetoothdevicewidget.datalayers.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BluetoothDatabase_Impl extends BluetoothDatabase {
    /**
     * Cached DAO. It is volatile so that the unlocked read in bluetoothDao sees a completely
     * constructed object.
     */
    private volatile BluetoothDao _bluetoothDao;

    public BluetoothDao bluetoothDao() {
        BluetoothDao bluetoothDao;
        // Fast path without locking once the DAO exists. The repeated check under the lock keeps
        // concurrent first calls from each creating one.
        if (this._bluetoothDao != null) {
            return this._bluetoothDao;
        }
        synchronized (this) {
            if (this._bluetoothDao == null) {
                this._bluetoothDao = new BluetoothDao_Impl(this);
            }
            bluetoothDao = this._bluetoothDao;
        }
        return bluetoothDao;
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Both tables are emptied inside one transaction, so a failure before
            // setTransactionSuccessful leaves both untouched.
            _db.execSQL("DELETE FROM `BluetoothPairDeviceTable`");
            _db.execSQL("DELETE FROM `WidgetTable`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs whether or not the deletes succeeded. The checkpoint flushes the write-ahead
            // log into the main file, and VACUUM, which SQLite rejects inside a transaction, runs
            // only when no outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no shadow tables and no views.
        HashMap<String, String> shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> viewTables = new HashMap(0);
        // Writes to the tables named here trigger notifications to observers.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "BluetoothPairDeviceTable", "WidgetTable");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version 1 given to the delegate must equal the @Database version. The two strings
        // passed after the delegate are the identity hash, which is compared with the one stored
        // in room_master_table, and the legacy hash.
        SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column names, types and NOT NULL flags must agree with onValidateSchema, or the
                // next open fails validation. Boolean fields are stored as INTEGER.
                db.execSQL("CREATE TABLE IF NOT EXISTS `BluetoothPairDeviceTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bluetoothName` TEXT NOT NULL, `bluetoothMacAddress` TEXT NOT NULL, `bluetoothDeviceIcon` INTEGER NOT NULL, `isDeviceConnected` INTEGER NOT NULL, `isNameHide` INTEGER NOT NULL, `isBluetoothOfAfterDisConnect` INTEGER NOT NULL, `isSetMedia` INTEGER NOT NULL, `setMedia` INTEGER NOT NULL, `isHideNotification` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WidgetTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `bluetoothId` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // A single fixed-id row holds the identity hash. INSERT OR REPLACE overwrites that
                // row rather than adding a second one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '31c7a81063f52ee0f17151de29133d0a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `BluetoothPairDeviceTable`");
                db.execSQL("DROP TABLE IF EXISTS `WidgetTable`");
                // The callback list may be null when none were registered. Each callback gets
                // onDestructiveMigration only after both tables are gone.
                if (BluetoothDatabase_Impl.super.mCallbacks != null) {
                    int _size = BluetoothDatabase_Impl.super.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        BluetoothDatabase_Impl.super.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (BluetoothDatabase_Impl.super.mCallbacks != null) {
                    int _size = BluetoothDatabase_Impl.super.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        BluetoothDatabase_Impl.super.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the tracker initialized before user callbacks run, so
                // those callbacks can already query and observe changes.
                BluetoothDatabase_Impl.super.mDatabase = db;
                BluetoothDatabase_Impl.super.internalInitInvalidationTracker(db);
                if (BluetoothDatabase_Impl.super.mCallbacks != null) {
                    int _size = BluetoothDatabase_Impl.super.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        BluetoothDatabase_Impl.super.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Rebuilds the expected schema in memory and compares it with what TableInfo.read
                // finds on disk. In each Column, the third argument is NOT NULL and the fourth is
                // the primary-key position: 1 for id and 0 for every other column.
                HashMap<String, TableInfo.Column> _columnsBluetoothPairDeviceTable = new HashMap(10);
                _columnsBluetoothPairDeviceTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsBluetoothPairDeviceTable.put("bluetoothName", new TableInfo.Column("bluetoothName", "TEXT", true, 0, null, 1));
                _columnsBluetoothPairDeviceTable.put("bluetoothMacAddress", new TableInfo.Column("bluetoothMacAddress", "TEXT", true, 0, null, 1));
                _columnsBluetoothPairDeviceTable.put("bluetoothDeviceIcon", new TableInfo.Column("bluetoothDeviceIcon", "INTEGER", true, 0, null, 1));
                _columnsBluetoothPairDeviceTable.put("isDeviceConnected", new TableInfo.Column("isDeviceConnected", "INTEGER", true, 0, null, 1));
                _columnsBluetoothPairDeviceTable.put("isNameHide", new TableInfo.Column("isNameHide", "INTEGER", true, 0, null, 1));
                _columnsBluetoothPairDeviceTable.put("isBluetoothOfAfterDisConnect", new TableInfo.Column("isBluetoothOfAfterDisConnect", "INTEGER", true, 0, null, 1));
                _columnsBluetoothPairDeviceTable.put("isSetMedia", new TableInfo.Column("isSetMedia", "INTEGER", true, 0, null, 1));
                _columnsBluetoothPairDeviceTable.put("setMedia", new TableInfo.Column("setMedia", "INTEGER", true, 0, null, 1));
                _columnsBluetoothPairDeviceTable.put("isHideNotification", new TableInfo.Column("isHideNotification", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysBluetoothPairDeviceTable = new HashSet(0);
                HashSet<TableInfo.Index> _indicesBluetoothPairDeviceTable = new HashSet(0);
                TableInfo _infoBluetoothPairDeviceTable = new TableInfo("BluetoothPairDeviceTable", _columnsBluetoothPairDeviceTable, _foreignKeysBluetoothPairDeviceTable, _indicesBluetoothPairDeviceTable);
                TableInfo _existingBluetoothPairDeviceTable = TableInfo.read(db, "BluetoothPairDeviceTable");
                // Validation stops at the first table that differs, and the message shows both the
                // expected and the found forms. WidgetTable is checked only after this table
                // passes.
                if (!_infoBluetoothPairDeviceTable.equals(_existingBluetoothPairDeviceTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "BluetoothPairDeviceTable(com.jalsavan.bluetoothdevicewidget.datalayers.database.BluetoothPairDeviceTable).\n Expected:\n" + _infoBluetoothPairDeviceTable + "\n Found:\n" + _existingBluetoothPairDeviceTable);
                }
                HashMap<String, TableInfo.Column> _columnsWidgetTable = new HashMap(3);
                _columnsWidgetTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsWidgetTable.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, 1));
                _columnsWidgetTable.put("bluetoothId", new TableInfo.Column("bluetoothId", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysWidgetTable = new HashSet(0);
                HashSet<TableInfo.Index> _indicesWidgetTable = new HashSet(0);
                TableInfo _infoWidgetTable = new TableInfo("WidgetTable", _columnsWidgetTable, _foreignKeysWidgetTable, _indicesWidgetTable);
                TableInfo _existingWidgetTable = TableInfo.read(db, "WidgetTable");
                if (!_infoWidgetTable.equals(_existingWidgetTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "WidgetTable(com.jalsavan.bluetoothdevicewidget.datalayers.database.WidgetTable).\n Expected:\n" + _infoWidgetTable + "\n Found:\n" + _existingWidgetTable);
                }
                // Reaching this point means both tables matched. A true result with a null message
                // signals success.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "31c7a81063f52ee0f17151de29133d0a", "a6d144de38922d0da14e9d3f8cc2ad7f")).build();
        // The factory taken from the configuration builds the actual helper, so the file is opened
        // by whichever SQLite implementation Room was configured with.
        return configuration.sqliteOpenHelperFactory.create(builder);
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // Empty list: no automatic migrations are declared for this schema.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Records the converters the DAO reports needing, keyed by the DAO class.
        _typeConvertersMap.put(BluetoothDao.class, BluetoothDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
