/*
 * Maps NetworkDevice objects to and from the NETWORK_DEVICE table for greenDAO. createTable
 * defines seven columns, bindValues writes an entity into statement positions 1 to 7, and
 * readEntity fills one from a cursor row starting at an offset. The Properties constants name the
 * same columns by ordinal for queries, so the column order must agree in all four places.
 */
package com.peltenor.freewificonnect.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO mapping of NetworkDevice to the NETWORK_DEVICE table, keyed by an autoincrement id.
 */
public class NetworkDeviceDao extends AbstractDao<NetworkDevice, Long> {

    public static final String TABLENAME = "NETWORK_DEVICE";

    public NetworkDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True adds "IF NOT EXISTS ", so a repeated call leaves an existing table alone; false
        // makes the CREATE fail if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'NETWORK_DEVICE' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "'MAC_ADDRESS' TEXT," + // 1: macAddress
                "'DEVICE_NAME' TEXT," + // 2: deviceName
                "'DEVICE_ASSIGNED_NAME' TEXT," + // 3: deviceAssignedName
                "'IP_ADDRESS' TEXT," + // 4: ipAddress
                "'VENDOR_NAME' TEXT," + // 5: vendorName
                "'WIFI_NAME' TEXT);"); // 6: wifiName
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NetworkDevice entity) {
        // The statement is reused for every entity, and a null field binds nothing, so without
        // clearing, a position would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves position 1 NULL, so SQLite picks the next autoincrement id, and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The array order must follow the columns after ID: values[i] binds at i + 2, so values[0]
        // (macAddress) goes to 2, MAC_ADDRESS, and values[5] (wifiName) goes to 7, WIFI_NAME.
        String[] values = {entity.getMacAddress(), entity.getDeviceName(), entity.getDeviceAssignedName(),
                entity.getIpAddress(), entity.getVendorName(), entity.getWifiName()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset; a NULL there gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected NetworkDevice readEntity(Cursor cursor, int offset) {
        NetworkDevice entity = new NetworkDevice();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, NetworkDevice entity, int offset) {
        // Each column is read at offset plus its Properties ordinal: with offset 0, ID is at 0 and
        // WIFI_NAME at 6. A NULL column becomes a null field, not 0 or an empty string.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMacAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceAssignedName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIpAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVendorName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWifiName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(NetworkDevice entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, so the row id of the insert is the ID value, and the
        // entity now holds its stored key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(NetworkDevice entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Properties of entity NetworkDevice, for the QueryBuilder. */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name;
         * each ordinal must equal the column's cursor index in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property MacAddress = new Property(1, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DeviceAssignedName = new Property(3, String.class, "deviceAssignedName", false, "DEVICE_ASSIGNED_NAME");
        public final static Property IpAddress = new Property(4, String.class, "ipAddress", false, "IP_ADDRESS");
        public final static Property VendorName = new Property(5, String.class, "vendorName", false, "VENDOR_NAME");
        public final static Property WifiName = new Property(6, String.class, "wifiName", false, "WIFI_NAME");
    }
}
