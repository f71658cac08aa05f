/*
 * Single process-wide holder of a DaoMaster opened on the writable WifiDetails database. The
 * instance is built eagerly when the companion is first accessed, using the application context.
 */
package com.peltenor.freewificonnect.dao

import android.content.Context

import com.peltenor.application.LibBaseApplication
import com.peltenor.freewificonnect.dao.helper.DbUpgradeHelper

class DaoHelper private constructor(context: Context) {
    val daoMaster: DaoMaster

    init {
        val dbHelper = DbUpgradeHelper(context, DB_NAME, null)
        daoMaster = DaoMaster(dbHelper.writableDatabase)
    }

    companion object {
        private const val DB_NAME = "WifiDetails"

        @JvmStatic
        val instance = DaoHelper(LibBaseApplication.getAppContext())
    }
}
