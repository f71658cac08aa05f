/*
 * Maps WifiModel to the WIFI_MODEL SQLite table for greenDAO, with the MAC address string as
 * primary key. Column position is the shared contract: createTable declares columns 0 to 14 and
 * Properties names them by the same ordinals. bindValues binds them at positions 1 to 15, and both
 * readEntity methods read them at offset plus 0 to 14, so adding or reordering a column means
 * changing all four together. Booleans are stored as INTEGER 1 or 0, and nulls stay NULL in both
 * directions.
 */
package com.peltenor.freewificonnect.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import de.greenrobot.dao.internal.DaoConfig;

/**
 * The String type argument is the key type, matching what readKey, getKey and updateKeyAfterInsert
 * return.
 */
public class WifiModelDao extends AbstractDao<WifiModel, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "WIFI_MODEL";

    /**
     * Builds the DAO without a session; the base class receives null for it.
     */
    public WifiModelDao(DaoConfig config) {
        super(config, null);
    }

    /**
     * The session form, used when the DAO is obtained from a DaoSession, as WifiModel does with
     * getWifiModelDao.
     */
    public WifiModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The key is a TEXT column rather than an integer rowid alias, which is why
        // updateKeyAfterInsert ignores rowId.
        db.execSQL("CREATE TABLE " + constraint + "'WIFI_MODEL' (" +
                "'MAC_ADDRESS' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: macAddress
                "'SSID' TEXT," + // 1: SSID
                "'CAPABILITY' TEXT," + // 2: capability
                "'PASSWORD' TEXT," + // 3: password
                "'IS_FAVORITE' INTEGER," + // 4: isFavorite
                "'IS_BLOCKED' INTEGER," + // 5: isBlocked
                "'IS_PRE_CONFIGURED' INTEGER," + // 6: isPreConfigured
                "'LATITUDE' REAL," + // 7: latitude
                "'LONGITUDE' REAL," + // 8: longitude
                "'COUNTRY_NAME' TEXT," + // 9: countryName
                "'LOCALITY_NAME' TEXT," + // 10: localityName
                "'SUB_LOCALITY_NAME' TEXT," + // 11: subLocalityName
                "'ADMIN_AREA' TEXT," + // 12: adminArea
                "'SUB_ADMIN_AREA' TEXT," + // 13: subAdminArea
                "'UPLOADED_ON_SERVER' INTEGER);"); // 14: uploadedOnServer
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WIFI_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, WifiModel entity) {
        // The statement is reused across calls, so clearing first makes each field skipped below
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            // SQLite bind positions start at 1, so each field's position is its column ordinal
            // plus one; for example the MAC at position 1 is column 0.
            stmt.bindString(1, macAddress);
        }

        String SSID = entity.getSSID();
        if (SSID != null) {
            stmt.bindString(2, SSID);
        }

        String capability = entity.getCapability();
        if (capability != null) {
            stmt.bindString(3, capability);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }

        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(5, isFavorite ? 1L: 0L);
        }

        Boolean isBlocked = entity.getIsBlocked();
        if (isBlocked != null) {
            stmt.bindLong(6, isBlocked ? 1L: 0L);
        }

        Boolean isPreConfigured = entity.getIsPreConfigured();
        if (isPreConfigured != null) {
            stmt.bindLong(7, isPreConfigured ? 1L: 0L);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(8, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(9, longitude);
        }

        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(10, countryName);
        }

        String localityName = entity.getLocalityName();
        if (localityName != null) {
            stmt.bindString(11, localityName);
        }

        String subLocalityName = entity.getSubLocalityName();
        if (subLocalityName != null) {
            stmt.bindString(12, subLocalityName);
        }

        String adminArea = entity.getAdminArea();
        if (adminArea != null) {
            stmt.bindString(13, adminArea);
        }

        String subAdminArea = entity.getSubAdminArea();
        if (subAdminArea != null) {
            stmt.bindString(14, subAdminArea);
        }

        Boolean uploadedOnServer = entity.getUploadedOnServer();
        if (uploadedOnServer != null) {
            stmt.bindLong(15, uploadedOnServer ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the MAC from the first column of this entity's block in the cursor, or null when
        // that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WifiModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. Each NULL becomes a Java
        // null, and booleans come from getShort compared with zero, so a stored 2 or -1 would also
        // read as true.
        WifiModel entity = new WifiModel(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // macAddress
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // SSID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // capability
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isFavorite
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isBlocked
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isPreConfigured
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // latitude
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // longitude
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // countryName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // localityName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // subLocalityName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // adminArea
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // subAdminArea
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // uploadedOnServer
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WifiModel entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor
        // path; level, distance, scanned and connectionState are left as they were.
        entity.setMacAddress(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSSID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCapability(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsFavorite(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsBlocked(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsPreConfigured(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setLatitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setLongitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setCountryName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocalityName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSubLocalityName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAdminArea(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSubAdminArea(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUploadedOnServer(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
    }
     
    /** @inheritdoc */
    @Override
    public String updateKeyAfterInsert(WifiModel entity, long rowId) {
        // The key is the MAC itself, so the SQLite row id is not used to set any key.
        return entity.getMacAddress();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(WifiModel entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getMacAddress();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Lets greenDAO run update on this DAO, which WifiModel.update and the merge path in
        // insert depend on.
        return true;
    }
    
    /** Properties of entity WifiModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are the ordinal, Java type, field name, primary-key flag and column name, and
         * the ordinals must match createTable and the bind and read positions. Only MacAddress is
         * flagged as the key, and QueryBuilder conditions in WifiModel are built from these
         * constants.
         */
        public final static Property MacAddress = new Property(0, String.class, "macAddress", true, "MAC_ADDRESS");
        public final static Property SSID = new Property(1, String.class, "SSID", false, "SSID");
        public final static Property Capability = new Property(2, String.class, "capability", false, "CAPABILITY");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property IsFavorite = new Property(4, Boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property IsBlocked = new Property(5, Boolean.class, "isBlocked", false, "IS_BLOCKED");
        public final static Property IsPreConfigured = new Property(6, Boolean.class, "isPreConfigured", false, "IS_PRE_CONFIGURED");
        public final static Property Latitude = new Property(7, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(8, Double.class, "longitude", false, "LONGITUDE");
        public final static Property CountryName = new Property(9, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property LocalityName = new Property(10, String.class, "localityName", false, "LOCALITY_NAME");
        public final static Property SubLocalityName = new Property(11, String.class, "subLocalityName", false, "SUB_LOCALITY_NAME");
        public final static Property AdminArea = new Property(12, String.class, "adminArea", false, "ADMIN_AREA");
        public final static Property SubAdminArea = new Property(13, String.class, "subAdminArea", false, "SUB_ADMIN_AREA");
        public final static Property UploadedOnServer = new Property(14, Boolean.class, "uploadedOnServer", false, "UPLOADED_ON_SERVER");
    }

}
