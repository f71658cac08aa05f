/*
 * Holds one greenDAO session over a SQLite database with DAOs for WifiModel and NetworkDevice. The
 * constructor copies each DAO's configuration from the given map, gives each copy an identity
 * scope of the requested type, builds the DAO and registers it under its entity class so the
 * session's generic entity methods can find it. clear() empties both identity caches, so later
 * loads read rows from the database rather than returning cached objects.
 */
package com.peltenor.freewificonnect.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig wifiModelDaoConfig;
    private final DaoConfig networkDeviceDaoConfig;

    private final WifiModelDao wifiModelDao;
    private final NetworkDeviceDao networkDeviceDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Copying the configuration gives this session its own identity scope. The map must hold
        // an entry for each DAO class.
        wifiModelDaoConfig = new DaoConfig(daoConfigMap.get(WifiModelDao.class));
        wifiModelDaoConfig.initIdentityScope(type);

        networkDeviceDaoConfig = new DaoConfig(daoConfigMap.get(NetworkDeviceDao.class));
        networkDeviceDaoConfig.initIdentityScope(type);

        wifiModelDao = new WifiModelDao(wifiModelDaoConfig, this);
        networkDeviceDao = new NetworkDeviceDao(networkDeviceDaoConfig, this);

        registerDao(WifiModel.class, wifiModelDao);
        registerDao(NetworkDevice.class, networkDeviceDao);
    }
    
    public void clear() {
        wifiModelDaoConfig.getIdentityScope().clear();
        networkDeviceDaoConfig.getIdentityScope().clear();
    }

    public WifiModelDao getWifiModelDao() {
        return wifiModelDao;
    }

    public NetworkDeviceDao getNetworkDeviceDao() {
        return networkDeviceDao;
    }

}
