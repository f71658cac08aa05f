/*
 * Upgrades the SQLite schema in place, choosing the SQL from the old version number while
 * newVersion is only logged. Older versions run more steps: version 1 adds four WIFI_MODEL columns
 * and both new tables, version 2 adds the USER table, IS_BLOCKED and NETWORK_DEVICE, and version 3
 * only NETWORK_DEVICE. Versions 1, 2, 3 and 5 then reach a final statement that drops the USER
 * table, while any other old version returns without changes.
 */
package com.peltenor.freewificonnect.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.peltenor.freewificonnect.dao.DaoMaster;

public class DbUpgradeHelper extends DaoMaster.OpenHelper {
    public DbUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        switch (oldVersion){
            case 1:
                db.execSQL("ALTER TABLE 'WIFI_MODEL' ADD COLUMN 'ADMIN_AREA' TEXT;");
                db.execSQL("ALTER TABLE 'WIFI_MODEL' ADD COLUMN 'SUB_ADMIN_AREA' TEXT;");
                // Every existing row gets UPLOADED_ON_SERVER set to 0, right after the two area
                // columns are added.
                db.execSQL("UPDATE 'WIFI_MODEL' SET UPLOADED_ON_SERVER = 0");
                // IF NOT EXISTS keeps this CREATE from failing when the table is already present.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'USER' ('ID' TEXT PRIMARY KEY NOT NULL UNIQUE ,'EMAIL' TEXT UNIQUE ,'NAME' TEXT,'TOKEN' TEXT,'PHOTO_URL' TEXT,'AUTH_CODE' TEXT,'TYPE' INTEGER);");
                db.execSQL("ALTER TABLE 'WIFI_MODEL' ADD COLUMN 'IS_BLOCKED' TEXT;");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'NETWORK_DEVICE' ('ID' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ,'MAC_ADDRESS' TEXT,'DEVICE_NAME' TEXT,'DEVICE_ASSIGNED_NAME' TEXT,'IP_ADDRESS' TEXT,'VENDOR_NAME' TEXT,'WIFI_NAME' TEXT);");
                break;
            case 2:
                db.execSQL("CREATE TABLE IF NOT EXISTS 'USER' ('ID' TEXT PRIMARY KEY NOT NULL UNIQUE ,'EMAIL' TEXT UNIQUE ,'NAME' TEXT,'TOKEN' TEXT,'PHOTO_URL' TEXT,'AUTH_CODE' TEXT,'TYPE' INTEGER);");
                db.execSQL("ALTER TABLE 'WIFI_MODEL' ADD COLUMN 'IS_BLOCKED' TEXT;");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'NETWORK_DEVICE' ('ID' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ,'MAC_ADDRESS' TEXT,'DEVICE_NAME' TEXT,'DEVICE_ASSIGNED_NAME' TEXT,'IP_ADDRESS' TEXT,'VENDOR_NAME' TEXT,'WIFI_NAME' TEXT);");
                break;
            case 3:
                // No break here: version 3 falls through into the version 5 case and then reaches
                // the drop after the switch.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'NETWORK_DEVICE' ('ID' INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ,'MAC_ADDRESS' TEXT,'DEVICE_NAME' TEXT,'DEVICE_ASSIGNED_NAME' TEXT,'IP_ADDRESS' TEXT,'VENDOR_NAME' TEXT,'WIFI_NAME' TEXT);");
            case 5:
                break;
            default:
                // Any other old version, such as 4, leaves here and skips the drop below.
                return;
        }
        db.execSQL("DROP TABLE 'USER'");
    }
}
