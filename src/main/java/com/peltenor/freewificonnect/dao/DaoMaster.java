/*
 * Builds the greenDAO schema for WifiModel and NetworkDevice. createAllTables runs each DAO's
 * CREATE TABLE, and OpenHelper calls it only when a new database file is made. The constructor
 * registers both DAO classes, so newSession can hand their configurations to a DaoSession.
 */
package com.peltenor.freewificonnect.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it makes the helper call onUpgrade on an older
     * database, and OpenHelper leaves that to its subclass.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        WifiModelDao.createTable(db, ifNotExists);
        NetworkDeviceDao.createTable(db, ifNotExists);
    }

    /**
     * Opens the database and creates the tables; upgrades are left to the subclass.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only on an empty database, so creating without IF NOT EXISTS cannot
            // meet an existing table here.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap, which newSession passes on; a DAO
        // not registered here has no config in any session.
        registerDaoClass(WifiModelDao.class);
        registerDaoClass(NetworkDeviceDao.class);
    }

    public DaoSession newSession() {
        // With the Session scope, rows loaded by key through one session come back as the same
        // cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
