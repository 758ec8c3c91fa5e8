/*
 * Stores and reads two kinds of rows through a Room database: paired Bluetooth devices, and widget
 * rows that link a widget id to a device row id. The constructor builds each insert, update and
 * delete statement holder once. Each write method binds its arguments, runs inside a transaction
 * on the shared database, and hands its statement back in a finally block. Read methods take a
 * pooled query and map each cursor row into an entity by column name, turning stored 0/1 integers
 * back into booleans. getLivePairDevice instead gives its query to the invalidation tracker, so
 * the device list is read again whenever that table changes.
 */
package com.jalsavan.bluetoothdevicewidget.datalayers.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is final and set once in the constructor. All adapters and shared statements are
 * built on the same database handle, so every method here works on that one database and its
 * transactions.
 */
@SuppressWarnings("unchecked")
public final class BluetoothDao_Impl implements BluetoothDao {
  /**
   * Database handle used for transactions, cursor queries and the invalidation tracker that
   * getLivePairDevice relies on.
   */
  private final RoomDatabase __db;

  /**
   * Inserts a full device row with all ten columns; insertPairDevice is its only user.
   */
  private final EntityInsertionAdapter<BluetoothPairDeviceTable> __insertionAdapterOfBluetoothPairDeviceTable;

  /**
   * Inserts one widget-to-device link row; insertWidget is its only user.
   */
  private final EntityInsertionAdapter<WidgetTable> __insertionAdapterOfWidgetTable;

  /**
   * Overwrites every column of the device row whose id matches the entity; updateBluetoothDevice
   * is its only user.
   */
  private final EntityDeletionOrUpdateAdapter<BluetoothPairDeviceTable> __updateAdapterOfBluetoothPairDeviceTable;

  /**
   * Each SharedSQLiteStatement below holds one single-purpose UPDATE or DELETE. acquire hands out
   * the compiled statement, and release must follow so the next call can reuse it instead of
   * compiling another.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBluetoothIcon;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBluetoothDeviceName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateConnectionStatus;

  /**
   * Removes device rows by row id. The next holder removes them by MAC address instead.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUnPairBluetoothDevice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUnPairBluetoothDeviceByUser;

  /**
   * The two widget deletes differ only in the key they match: the widget id here, the device row
   * id in the next holder.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWidget;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUnPairBluetoothDeviceFromWidgetTable;

  /**
   * Only the holders are built here. The SQL text is asked for when a statement is first acquired,
   * so no statement is compiled or run during construction.
   */
  public BluetoothDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBluetoothPairDeviceTable = new EntityInsertionAdapter<BluetoothPairDeviceTable>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint clash fail the insert with an exception rather than
        // replace the row. nullif turns an id of 0 into NULL so the database picks the key, while
        // any nonzero id is written as given.
        return "INSERT OR ABORT INTO `BluetoothPairDeviceTable` (`id`,`bluetoothName`,`bluetoothMacAddress`,`bluetoothDeviceIcon`,`isDeviceConnected`,`isNameHide`,`isBluetoothOfAfterDisConnect`,`isSetMedia`,`setMedia`,`isHideNotification`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BluetoothPairDeviceTable value) {
        // Bind positions must follow the column order in createQuery: 1 is id, 2 the name, 3 the
        // MAC address, and so on up to 10.
        stmt.bindLong(1, value.getId());
        // A null field is bound as SQL NULL, so the column stores NULL rather than a string.
        if (value.getBluetoothName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBluetoothName());
        }
        if (value.getBluetoothMacAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBluetoothMacAddress());
        }
        stmt.bindLong(4, value.getBluetoothDeviceIcon());
        final int _tmp;
        // Booleans are stored as integers, 1 for true and 0 for false. The readers below turn any
        // nonzero value back into true.
        _tmp = value.isDeviceConnected() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNameHide() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isBluetoothOfAfterDisConnect() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSetMedia() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        // setMedia is an int column of its own, separate from the isSetMedia flag bound at
        // position 8.
        stmt.bindLong(9, value.getSetMedia());
        final int _tmp_4;
        _tmp_4 = value.isHideNotification() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
      }
    };
    this.__insertionAdapterOfWidgetTable = new EntityInsertionAdapter<WidgetTable>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule for the widget id. widgetId and bluetoothId are stored as plain
        // integers, and bluetoothId holds the device row id that the lookups and deletes below
        // match on.
        return "INSERT OR ABORT INTO `WidgetTable` (`id`,`widgetId`,`bluetoothId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WidgetTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getWidgetId());
        stmt.bindLong(3, value.getBluetoothId());
      }
    };
    this.__updateAdapterOfBluetoothPairDeviceTable = new EntityDeletionOrUpdateAdapter<BluetoothPairDeviceTable>(__db) {
      @Override
      public String createQuery() {
        // The id is both written (parameter 1) and matched in WHERE (parameter 11), so the row
        // with the entity's id is rewritten column by column. If no row has that id, nothing
        // changes and no error is raised.
        return "UPDATE OR ABORT `BluetoothPairDeviceTable` SET `id` = ?,`bluetoothName` = ?,`bluetoothMacAddress` = ?,`bluetoothDeviceIcon` = ?,`isDeviceConnected` = ?,`isNameHide` = ?,`isBluetoothOfAfterDisConnect` = ?,`isSetMedia` = ?,`setMedia` = ?,`isHideNotification` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BluetoothPairDeviceTable value) {
        stmt.bindLong(1, value.getId());
        if (value.getBluetoothName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBluetoothName());
        }
        if (value.getBluetoothMacAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBluetoothMacAddress());
        }
        stmt.bindLong(4, value.getBluetoothDeviceIcon());
        final int _tmp;
        _tmp = value.isDeviceConnected() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNameHide() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isBluetoothOfAfterDisConnect() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSetMedia() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        stmt.bindLong(9, value.getSetMedia());
        final int _tmp_4;
        _tmp_4 = value.isHideNotification() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        // Parameter 11 fills the WHERE clause. Left unbound it would be NULL, which matches no
        // row.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfUpdateBluetoothIcon = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new icon value and parameter 2 the row id, in the order
        // updateBluetoothIcon binds them.
        final String _query = "UPDATE BluetoothPairDeviceTable SET bluetoothDeviceIcon =? WHERE id =?  ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBluetoothDeviceName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE BluetoothPairDeviceTable SET bluetoothName =? WHERE id =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateConnectionStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on MAC address rather than id, so every row holding that address gets the new
        // 0/1 flag.
        final String _query = "UPDATE BluetoothPairDeviceTable SET  isDeviceConnected=? WHERE bluetoothMacAddress =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnPairBluetoothDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by row id. An id with no row deletes nothing and raises no error.
        final String _query = "DELETE FROM BluetoothPairDeviceTable WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnPairBluetoothDeviceByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every device row with that address. A NULL address never satisfies = in SQL, so
        // binding null deletes nothing.
        final String _query = "DELETE FROM BluetoothPairDeviceTable WHERE bluetoothMacAddress=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWidget = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every widget row carrying this widget id, if more than one was inserted for it.
        final String _query = "DELETE FROM WidgetTable WHERE widgetId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnPairBluetoothDeviceFromWidgetTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes widget rows that point at a device row id without touching the device table.
        // Removing a device and its widget links takes this call plus one of the device deletes.
        final String _query = "DELETE FROM WidgetTable WHERE bluetoothId=?";
        return _query;
      }
    };
  }

  @Override
  public long insertPairDevice(final BluetoothPairDeviceTable pairDeviceTable) {
    // Throws if called inside a suspending (coroutine) transaction, which this blocking call
    // cannot take part in.
    __db.assertNotSuspendingTransaction();
    // The insert is committed only if setTransactionSuccessful runs. An exception from the insert
    // skips that call, and endTransaction in finally then rolls the transaction back.
    __db.beginTransaction();
    try {
      // Gives back the row id SQLite assigned, or -1 if no row was inserted. A conflict under
      // ABORT throws instead of returning.
      long _result = __insertionAdapterOfBluetoothPairDeviceTable.insertAndReturnId(pairDeviceTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertWidget(final WidgetTable widgetTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insertPairDevice. The value returned is the new widget row's
      // id.
      long _result = __insertionAdapterOfWidgetTable.insertAndReturnId(widgetTable);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBluetoothDevice(final BluetoothPairDeviceTable deviceTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. The changed-row count it returns is not
      // passed on, so an id with no row goes unreported.
      __updateAdapterOfBluetoothPairDeviceTable.handle(deviceTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBluetoothIcon(final int id, final int bluetoothIcon) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts. The release in finally comes after
    // endTransaction, so the statement returns to its holder even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBluetoothIcon.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, bluetoothIcon);
    _argIndex = 2;
    // The id fills the WHERE placeholder. It is bound second even though it is this method's first
    // parameter.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release is required. While a statement is still checked out, the next acquire compiles
      // a fresh one instead of reusing it.
      __preparedStmtOfUpdateBluetoothIcon.release(_stmt);
    }
  }

  @Override
  public void updateBluetoothDeviceName(final int id, final String bluetoothName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBluetoothDeviceName.acquire();
    int _argIndex = 1;
    // A null name is written as NULL rather than rejected.
    if (bluetoothName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bluetoothName);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Changes at most the rows whose id matches. An unknown id changes nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBluetoothDeviceName.release(_stmt);
    }
  }

  @Override
  public void updateConnectionStatus(final boolean connectionStatus, final String macAddress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConnectionStatus.acquire();
    int _argIndex = 1;
    final int _tmp;
    // true is written as 1 and false as 0, the same encoding the entity adapters use.
    _tmp = connectionStatus ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null address binds NULL. Since NULL never equals anything in SQL, such a call updates no
    // row.
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so an address with no row is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateConnectionStatus.release(_stmt);
    }
  }

  @Override
  public void deleteUnPairBluetoothDevice(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUnPairBluetoothDevice.acquire();
    int _argIndex = 1;
    // Binds the row id into the lone placeholder of the id-based delete.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUnPairBluetoothDevice.release(_stmt);
    }
  }

  @Override
  public void deleteUnPairBluetoothDeviceByUser(final String macAddress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUnPairBluetoothDeviceByUser.acquire();
    int _argIndex = 1;
    // A null address binds NULL, which matches no row, so nothing is deleted.
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    __db.beginTransaction();
    try {
      // Every row holding the address is removed within this one transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUnPairBluetoothDeviceByUser.release(_stmt);
    }
  }

  @Override
  public void deleteWidget(final int widgetId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWidget.acquire();
    int _argIndex = 1;
    // All widget rows with this widget id are removed together, so a widget inserted twice loses
    // both rows.
    _stmt.bindLong(_argIndex, widgetId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWidget.release(_stmt);
    }
  }

  @Override
  public void deleteUnPairBluetoothDeviceFromWidgetTable(final int bluetoothId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUnPairBluetoothDeviceFromWidgetTable.acquire();
    int _argIndex = 1;
    // Binds the device row id. Every widget row linked to that device goes, however many widgets
    // showed it.
    _stmt.bindLong(_argIndex, bluetoothId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUnPairBluetoothDeviceFromWidgetTable.release(_stmt);
    }
  }

  /**
   * Runs on the calling thread without a transaction. The query comes from Room's shared pool and
   * is released in finally so the pool can reuse it.
   */
  @Override
  public List<BluetoothPairDeviceTable> getPairDevice() {
    final String _sql = "SELECT * FROM BluetoothPairDeviceTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false skips copying the cursor into memory, and null means the read cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on column order. A missing column makes getColumnIndexOrThrow throw
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBluetoothName = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothName");
      final int _cursorIndexOfBluetoothMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothMacAddress");
      final int _cursorIndexOfBluetoothDeviceIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothDeviceIcon");
      final int _cursorIndexOfIsDeviceConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceConnected");
      final int _cursorIndexOfIsNameHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isNameHide");
      final int _cursorIndexOfIsBluetoothOfAfterDisConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "isBluetoothOfAfterDisConnect");
      final int _cursorIndexOfIsSetMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetMedia");
      final int _cursorIndexOfSetMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "setMedia");
      final int _cursorIndexOfIsHideNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isHideNotification");
      // Sized to the row count up front. An empty table gives an empty list, never null.
      final List<BluetoothPairDeviceTable> _result = new ArrayList<BluetoothPairDeviceTable>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final BluetoothPairDeviceTable _item;
        _item = new BluetoothPairDeviceTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBluetoothName;
        // Checking isNull first keeps a NULL column as a Java null in the entity.
        if (_cursor.isNull(_cursorIndexOfBluetoothName)) {
          _tmpBluetoothName = null;
        } else {
          _tmpBluetoothName = _cursor.getString(_cursorIndexOfBluetoothName);
        }
        _item.setBluetoothName(_tmpBluetoothName);
        final String _tmpBluetoothMacAddress;
        if (_cursor.isNull(_cursorIndexOfBluetoothMacAddress)) {
          _tmpBluetoothMacAddress = null;
        } else {
          _tmpBluetoothMacAddress = _cursor.getString(_cursorIndexOfBluetoothMacAddress);
        }
        _item.setBluetoothMacAddress(_tmpBluetoothMacAddress);
        final int _tmpBluetoothDeviceIcon;
        _tmpBluetoothDeviceIcon = _cursor.getInt(_cursorIndexOfBluetoothDeviceIcon);
        _item.setBluetoothDeviceIcon(_tmpBluetoothDeviceIcon);
        final boolean _tmpIsDeviceConnected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeviceConnected);
        // Any nonzero stored value reads as true. For example, a stored 1 or 2 both give true, and
        // only 0 gives false.
        _tmpIsDeviceConnected = _tmp != 0;
        _item.setDeviceConnected(_tmpIsDeviceConnected);
        final boolean _tmpIsNameHide;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNameHide);
        _tmpIsNameHide = _tmp_1 != 0;
        _item.setNameHide(_tmpIsNameHide);
        final boolean _tmpIsBluetoothOfAfterDisConnect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsBluetoothOfAfterDisConnect);
        _tmpIsBluetoothOfAfterDisConnect = _tmp_2 != 0;
        _item.setBluetoothOfAfterDisConnect(_tmpIsBluetoothOfAfterDisConnect);
        final boolean _tmpIsSetMedia;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSetMedia);
        _tmpIsSetMedia = _tmp_3 != 0;
        // setSetMedia is called twice with different argument types. The boolean overload fills
        // the flag, and the int overload at the next step fills the separate setMedia value.
        _item.setSetMedia(_tmpIsSetMedia);
        final int _tmpSetMedia;
        _tmpSetMedia = _cursor.getInt(_cursorIndexOfSetMedia);
        _item.setSetMedia(_tmpSetMedia);
        final boolean _tmpIsHideNotification;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsHideNotification);
        _tmpIsHideNotification = _tmp_4 != 0;
        _item.setHideNotification(_tmpIsHideNotification);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. Both steps run even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads the device row with the given id. Returns null when none matches, and if several match
   * only the first one the cursor yields is mapped.
   */
  @Override
  public BluetoothPairDeviceTable getSelectedBluetoothInfo(final int id) {
    final String _sql = "SELECT * FROM BluetoothPairDeviceTable WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is bound before the cursor is opened. The pool was asked for one
    // argument slot to match it.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBluetoothName = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothName");
      final int _cursorIndexOfBluetoothMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothMacAddress");
      final int _cursorIndexOfBluetoothDeviceIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothDeviceIcon");
      final int _cursorIndexOfIsDeviceConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceConnected");
      final int _cursorIndexOfIsNameHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isNameHide");
      final int _cursorIndexOfIsBluetoothOfAfterDisConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "isBluetoothOfAfterDisConnect");
      final int _cursorIndexOfIsSetMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetMedia");
      final int _cursorIndexOfSetMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "setMedia");
      final int _cursorIndexOfIsHideNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isHideNotification");
      final BluetoothPairDeviceTable _result;
      // moveToFirst is false for an empty result, which leads to the null return.
      if(_cursor.moveToFirst()) {
        _result = new BluetoothPairDeviceTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpBluetoothName;
        if (_cursor.isNull(_cursorIndexOfBluetoothName)) {
          _tmpBluetoothName = null;
        } else {
          _tmpBluetoothName = _cursor.getString(_cursorIndexOfBluetoothName);
        }
        _result.setBluetoothName(_tmpBluetoothName);
        final String _tmpBluetoothMacAddress;
        if (_cursor.isNull(_cursorIndexOfBluetoothMacAddress)) {
          _tmpBluetoothMacAddress = null;
        } else {
          _tmpBluetoothMacAddress = _cursor.getString(_cursorIndexOfBluetoothMacAddress);
        }
        _result.setBluetoothMacAddress(_tmpBluetoothMacAddress);
        final int _tmpBluetoothDeviceIcon;
        _tmpBluetoothDeviceIcon = _cursor.getInt(_cursorIndexOfBluetoothDeviceIcon);
        _result.setBluetoothDeviceIcon(_tmpBluetoothDeviceIcon);
        final boolean _tmpIsDeviceConnected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeviceConnected);
        _tmpIsDeviceConnected = _tmp != 0;
        _result.setDeviceConnected(_tmpIsDeviceConnected);
        final boolean _tmpIsNameHide;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNameHide);
        _tmpIsNameHide = _tmp_1 != 0;
        _result.setNameHide(_tmpIsNameHide);
        final boolean _tmpIsBluetoothOfAfterDisConnect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsBluetoothOfAfterDisConnect);
        _tmpIsBluetoothOfAfterDisConnect = _tmp_2 != 0;
        _result.setBluetoothOfAfterDisConnect(_tmpIsBluetoothOfAfterDisConnect);
        final boolean _tmpIsSetMedia;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSetMedia);
        _tmpIsSetMedia = _tmp_3 != 0;
        _result.setSetMedia(_tmpIsSetMedia);
        final int _tmpSetMedia;
        _tmpSetMedia = _cursor.getInt(_cursorIndexOfSetMedia);
        _result.setSetMedia(_tmpSetMedia);
        final boolean _tmpIsHideNotification;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsHideNotification);
        _tmpIsHideNotification = _tmp_4 != 0;
        // Only the first row is read. The cursor is closed in finally whether or not a row was
        // found.
        _result.setHideNotification(_tmpIsHideNotification);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getSelectedBluetoothInfo, but matched on MAC address. Several rows with one
   * address yield only the first the cursor returns.
   */
  @Override
  public BluetoothPairDeviceTable getMacAddressToBluetoothTable(final String macAddress) {
    final String _sql = "SELECT * FROM BluetoothPairDeviceTable WHERE bluetoothMacAddress = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null address binds NULL. Because = never matches NULL, the method then returns null.
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBluetoothName = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothName");
      final int _cursorIndexOfBluetoothMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothMacAddress");
      final int _cursorIndexOfBluetoothDeviceIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothDeviceIcon");
      final int _cursorIndexOfIsDeviceConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceConnected");
      final int _cursorIndexOfIsNameHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isNameHide");
      final int _cursorIndexOfIsBluetoothOfAfterDisConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "isBluetoothOfAfterDisConnect");
      final int _cursorIndexOfIsSetMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetMedia");
      final int _cursorIndexOfSetMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "setMedia");
      final int _cursorIndexOfIsHideNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isHideNotification");
      final BluetoothPairDeviceTable _result;
      if(_cursor.moveToFirst()) {
        _result = new BluetoothPairDeviceTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpBluetoothName;
        if (_cursor.isNull(_cursorIndexOfBluetoothName)) {
          _tmpBluetoothName = null;
        } else {
          _tmpBluetoothName = _cursor.getString(_cursorIndexOfBluetoothName);
        }
        _result.setBluetoothName(_tmpBluetoothName);
        final String _tmpBluetoothMacAddress;
        if (_cursor.isNull(_cursorIndexOfBluetoothMacAddress)) {
          _tmpBluetoothMacAddress = null;
        } else {
          _tmpBluetoothMacAddress = _cursor.getString(_cursorIndexOfBluetoothMacAddress);
        }
        _result.setBluetoothMacAddress(_tmpBluetoothMacAddress);
        final int _tmpBluetoothDeviceIcon;
        _tmpBluetoothDeviceIcon = _cursor.getInt(_cursorIndexOfBluetoothDeviceIcon);
        _result.setBluetoothDeviceIcon(_tmpBluetoothDeviceIcon);
        final boolean _tmpIsDeviceConnected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeviceConnected);
        _tmpIsDeviceConnected = _tmp != 0;
        _result.setDeviceConnected(_tmpIsDeviceConnected);
        final boolean _tmpIsNameHide;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNameHide);
        _tmpIsNameHide = _tmp_1 != 0;
        _result.setNameHide(_tmpIsNameHide);
        final boolean _tmpIsBluetoothOfAfterDisConnect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsBluetoothOfAfterDisConnect);
        _tmpIsBluetoothOfAfterDisConnect = _tmp_2 != 0;
        _result.setBluetoothOfAfterDisConnect(_tmpIsBluetoothOfAfterDisConnect);
        final boolean _tmpIsSetMedia;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSetMedia);
        _tmpIsSetMedia = _tmp_3 != 0;
        _result.setSetMedia(_tmpIsSetMedia);
        final int _tmpSetMedia;
        _tmpSetMedia = _cursor.getInt(_cursorIndexOfSetMedia);
        _result.setSetMedia(_tmpSetMedia);
        final boolean _tmpIsHideNotification;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsHideNotification);
        _tmpIsHideNotification = _tmp_4 != 0;
        _result.setHideNotification(_tmpIsHideNotification);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the same SELECT * as getMacAddressToBluetoothTable. It returns the int in column 0 of the
   * first matching row, whatever column the table lists first, or 0 when no row matches.
   */
  @Override
  public int isAddressExist(final String macAddress) {
    final String _sql = "SELECT * FROM BluetoothPairDeviceTable WHERE bluetoothMacAddress = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // getInt reads position 0 directly. No column is looked up by name here.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the widget rows linked to a device row id. For example, 0 means no widget uses that
   * device and 2 means two widget rows point at it.
   */
  @Override
  public int getSameDeviceIsAddOrNotInWidgetTable(final int bluetoothId) {
    // COUNT(*) always yields exactly one row, so the else branch below only serves as a fallback.
    final String _sql = "SELECT COUNT(*)FROM WidgetTable WHERE bluetoothId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bluetoothId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column in the result: the count.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The query is acquired once and reused on every rerun. That is why it is released in the
   * callable's finalize and not after each read.
   */
  @Override
  public LiveData<List<BluetoothPairDeviceTable>> getLivePairDevice() {
    final String _sql = "SELECT * FROM BluetoothPairDeviceTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While the LiveData has active observers, the tracker reruns call on Room's query executor
    // each time BluetoothPairDeviceTable is written. false means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"BluetoothPairDeviceTable"}, false, new Callable<List<BluetoothPairDeviceTable>>() {
      @Override
      public List<BluetoothPairDeviceTable> call() throws Exception {
        // Each run opens a fresh cursor on the same bound query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBluetoothName = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothName");
          final int _cursorIndexOfBluetoothMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothMacAddress");
          final int _cursorIndexOfBluetoothDeviceIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothDeviceIcon");
          final int _cursorIndexOfIsDeviceConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceConnected");
          final int _cursorIndexOfIsNameHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isNameHide");
          final int _cursorIndexOfIsBluetoothOfAfterDisConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "isBluetoothOfAfterDisConnect");
          final int _cursorIndexOfIsSetMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetMedia");
          final int _cursorIndexOfSetMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "setMedia");
          final int _cursorIndexOfIsHideNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isHideNotification");
          // A fresh list is built on every rerun, so each emitted value is a separate list.
          final List<BluetoothPairDeviceTable> _result = new ArrayList<BluetoothPairDeviceTable>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BluetoothPairDeviceTable _item;
            _item = new BluetoothPairDeviceTable();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpBluetoothName;
            if (_cursor.isNull(_cursorIndexOfBluetoothName)) {
              _tmpBluetoothName = null;
            } else {
              _tmpBluetoothName = _cursor.getString(_cursorIndexOfBluetoothName);
            }
            _item.setBluetoothName(_tmpBluetoothName);
            final String _tmpBluetoothMacAddress;
            if (_cursor.isNull(_cursorIndexOfBluetoothMacAddress)) {
              _tmpBluetoothMacAddress = null;
            } else {
              _tmpBluetoothMacAddress = _cursor.getString(_cursorIndexOfBluetoothMacAddress);
            }
            _item.setBluetoothMacAddress(_tmpBluetoothMacAddress);
            final int _tmpBluetoothDeviceIcon;
            _tmpBluetoothDeviceIcon = _cursor.getInt(_cursorIndexOfBluetoothDeviceIcon);
            _item.setBluetoothDeviceIcon(_tmpBluetoothDeviceIcon);
            final boolean _tmpIsDeviceConnected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDeviceConnected);
            _tmpIsDeviceConnected = _tmp != 0;
            _item.setDeviceConnected(_tmpIsDeviceConnected);
            final boolean _tmpIsNameHide;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNameHide);
            _tmpIsNameHide = _tmp_1 != 0;
            _item.setNameHide(_tmpIsNameHide);
            final boolean _tmpIsBluetoothOfAfterDisConnect;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsBluetoothOfAfterDisConnect);
            _tmpIsBluetoothOfAfterDisConnect = _tmp_2 != 0;
            _item.setBluetoothOfAfterDisConnect(_tmpIsBluetoothOfAfterDisConnect);
            final boolean _tmpIsSetMedia;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSetMedia);
            _tmpIsSetMedia = _tmp_3 != 0;
            _item.setSetMedia(_tmpIsSetMedia);
            final int _tmpSetMedia;
            _tmpSetMedia = _cursor.getInt(_cursorIndexOfSetMedia);
            _item.setSetMedia(_tmpSetMedia);
            final boolean _tmpIsHideNotification;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsHideNotification);
            _tmpIsHideNotification = _tmp_4 != 0;
            _item.setHideNotification(_tmpIsHideNotification);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. Releasing the query here would leave later
          // reruns without it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query to the pool once the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  /**
   * Finds a widget row linked to a device row id, or null if none. When a device appears on
   * several widgets, only the first row the cursor returns comes back.
   */
  @Override
  public WidgetTable getBluetoothIdToWidgetTable(final int bluetoothId) {
    final String _sql = "SELECT * FROM WidgetTable WHERE bluetoothId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bluetoothId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
      final int _cursorIndexOfBluetoothId = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothId");
      final WidgetTable _result;
      // An empty result leads to the null return. Otherwise all three columns are copied from the
      // first row.
      if(_cursor.moveToFirst()) {
        _result = new WidgetTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpWidgetId;
        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
        _result.setWidgetId(_tmpWidgetId);
        final int _tmpBluetoothId;
        _tmpBluetoothId = _cursor.getInt(_cursorIndexOfBluetoothId);
        _result.setBluetoothId(_tmpBluetoothId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up the row for a widget id to learn which device row it shows. Returns null when the
   * widget has no row.
   */
  @Override
  public WidgetTable getSelectedBluetoothWidgetIdToBluetoothId(final int widgetId) {
    final String _sql = "SELECT * FROM WidgetTable WHERE widgetId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, widgetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
      final int _cursorIndexOfBluetoothId = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothId");
      final WidgetTable _result;
      // If a widget id was inserted twice, only the first row the cursor returns is used.
      if(_cursor.moveToFirst()) {
        _result = new WidgetTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpWidgetId;
        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
        _result.setWidgetId(_tmpWidgetId);
        final int _tmpBluetoothId;
        _tmpBluetoothId = _cursor.getInt(_cursorIndexOfBluetoothId);
        _result.setBluetoothId(_tmpBluetoothId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every widget row in the order the cursor returns them. An empty table gives an empty
   * list.
   */
  @Override
  public List<WidgetTable> getWidgetIdTable() {
    final String _sql = "SELECT * FROM WidgetTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
      final int _cursorIndexOfBluetoothId = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothId");
      final List<WidgetTable> _result = new ArrayList<WidgetTable>(_cursor.getCount());
      // Each row becomes a new WidgetTable with its id, widget id and device id copied as ints.
      while(_cursor.moveToNext()) {
        final WidgetTable _item;
        _item = new WidgetTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpWidgetId;
        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
        _item.setWidgetId(_tmpWidgetId);
        final int _tmpBluetoothId;
        _tmpBluetoothId = _cursor.getInt(_cursorIndexOfBluetoothId);
        _item.setBluetoothId(_tmpBluetoothId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and pooled query are released on both the normal and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column here maps directly to an int, boolean or String
   * without a TypeConverter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
