package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltenor.freewificonnect.dao.DaoHelper;
import com.peltenor.freewificonnect.dao.WifiModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiModelTest {

    private static WifiModel wifi(String mac, double latitude) {
        WifiModel wifi = new WifiModel(mac);
        wifi.setSSID("Corner Cafe");
        wifi.setPassword("espresso1");
        wifi.setLatitude(latitude);
        wifi.setLongitude(-0.12);
        return wifi;
    }

    @Test
    public void aSameNamedWifiNearbyReplacesTheStoredOneAndAFarOneIsKeptBeside() {
        DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao().deleteAll();
        wifi("aa:00:00:00:00:01", 51.50).insert();
        wifi("aa:00:00:00:00:02", 51.51).insert();
        List<WifiModel> stored = WifiModel.loadFromSSID("Corner Cafe");
        assertEquals(1, stored.size());
        assertEquals("aa:00:00:00:00:02", stored.get(0).getMacAddress());

        wifi("aa:00:00:00:00:03", 52.50).insert();
        assertEquals(2, WifiModel.loadFromSSID("Corner Cafe").size());
    }

    @Test
    public void reinsertingAStoredMacKeepsItsNewLocalityAndPreConfiguredFlag() {
        wifi("ac:00:00:00:00:04", 51.50).insert();
        WifiModel again = new WifiModel("ac:00:00:00:00:04");
        again.setLocalityName("London");
        again.setSubLocalityName("Soho");
        again.setIsPreConfigured(true);
        again.insert();

        WifiModel stored = WifiModel.load("ac:00:00:00:00:04");
        assertEquals("London", stored.getLocalityName());
        assertEquals("Soho", stored.getSubLocalityName());
        assertTrue(stored.getIsPreConfigured());
    }
}
